/*
 * Wraps built-in camera info as a capture marker; ImageFrameHandler reads its front flag.
 */
package app.capture3

internal data class BuiltIn(val camera: BuiltInCameraInfo) : CaptureMarker
