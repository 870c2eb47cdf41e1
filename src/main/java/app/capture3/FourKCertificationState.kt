/*
 * Progress snapshot of a 4K certification run. Its defaults describe an idle run with zero
 * progress and an 8,000 ms required duration.
 */
package app.capture3

data class FourKCertificationState(
    val stage: FrameRateMode? = null,
    val outcome: CertificationOutcome = CertificationOutcome.IDLE,
    val progress: Float = 0f,
    val requiredDurationMs: Long = 8_000L,
    val reason: String? = null,
    val averageFps: Float = 0f,
    val reportPath: String? = null,
)
