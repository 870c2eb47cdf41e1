package app.capture

/**
 * A capture format request: frame size in pixels and frame rate.
 */
data class CaptureConfig(val width: Int, val height: Int, val fps: Int)
