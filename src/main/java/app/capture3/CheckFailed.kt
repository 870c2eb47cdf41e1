/*
 * Camera event carrying the message of a check that failed.
 */
package app.capture3

data class CheckFailed(val message: String) : CameraEvent()
