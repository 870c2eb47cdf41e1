// Stand-in for CameraX's AudioSource (CameraX is not served): holds the buffer provider that
// captured audio goes to and passes errors to its callback. It records nothing itself.
package androidx.camera.video.internal.audio

import androidx.camera.video.internal.BufferProvider

class AudioSource {
    interface AudioSourceCallback {
        fun onError(error: Throwable)
    }

    @Volatile private var provider: BufferProvider<*>? = null

    val bufferProvider: BufferProvider<*>? get() = provider

    fun setBufferProvider(bufferProvider: BufferProvider<*>) {
        provider = bufferProvider
    }
}
