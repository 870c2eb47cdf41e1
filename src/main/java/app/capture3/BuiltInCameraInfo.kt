/*
 * Immutable record of a built-in camera's id, front flag, sensor orientation and dimensions.
 */
package app.capture3

data class BuiltInCameraInfo(
    val id: String,
    val front: Boolean,
    val sensorOrientation: Int,
    val width: Int,
    val height: Int,
)
