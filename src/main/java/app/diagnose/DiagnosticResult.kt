/*
 * Carries the result of one diagnosis as strings, with an optional suggestion.
 */
package app.diagnose

data class DiagnosticResult(
    val captureState: String,
    val signalStatus: String,
    val uvcDetail: String,
    val frameDetail: String,
    val suggestion: String?,
)
