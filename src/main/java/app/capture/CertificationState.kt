package app.capture

import app.engine.CertificationStage

/**
 * The view model's record of the current 4K certification run: its mode (null before any run),
 * stage, start time and the reason code of its end.
 */
data class CertificationState(
    val mode: FourKMode? = null,
    val stage: CertificationStage = CertificationStage.IDLE,
    val startedAtMs: Long = 0L,
    val reasonCode: String? = null,
)
