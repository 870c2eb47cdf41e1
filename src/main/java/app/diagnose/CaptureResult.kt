/*
 * Holds a capture diagnosis as four text fields and an optional suggestion; toString prints them
 * under the label Result.
 */
package app.diagnose

internal data class CaptureResult(
    val captureState: String,
    val signalStatus: String,
    val uvcDetail: String,
    val frameDetail: String,
    val suggestion: String?,
) {
    override fun toString(): String =
        "Result(captureState=$captureState, signalStatus=$signalStatus, uvcDetail=$uvcDetail, frameDetail=$frameDetail, suggestion=$suggestion)"
}
