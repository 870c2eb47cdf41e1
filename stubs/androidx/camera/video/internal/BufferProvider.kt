// Stand-in for CameraX's BufferProvider (CameraX is not served): where an audio or video source
// puts the data it captures.
package androidx.camera.video.internal

fun interface BufferProvider<T> {
    /** The next free buffer, or null when none is free. */
    fun acquireBuffer(): T?
}
