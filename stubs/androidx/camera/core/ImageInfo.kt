// Stand-in for CameraX's ImageInfo (CameraX is not served).
package androidx.camera.core

interface ImageInfo {
    val rotationDegrees: Int
    val timestamp: Long
}
