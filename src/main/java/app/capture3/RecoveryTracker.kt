package app.capture3

/**
 * Counts AUSBC worker recoveries: whether one is in flight and how many have started.
 * Callers synchronize on the tracker.
 */
class RecoveryTracker {
    var inFlight = false
    var attempts = 0

    fun reset() {
        synchronized(this) {
            inFlight = false
            attempts = 0
        }
    }
}

/** What a worker failure leads to: merged into a running recovery, no attempts left, or a new attempt. */
sealed class AusbcRecoveryDecision {
    object Coalesced : AusbcRecoveryDecision()
    object Exhausted : AusbcRecoveryDecision()
    data class Started(val attempt: Int) : AusbcRecoveryDecision()
}
