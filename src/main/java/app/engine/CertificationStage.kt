package app.engine

/**
 * Where a 4K certification run stands. A run that was stopped before its result keeps its mode and
 * start time in [app.capture.CertificationState] with CANCELLED.
 */
enum class CertificationStage {
    IDLE,
    CANCELLED,
}
