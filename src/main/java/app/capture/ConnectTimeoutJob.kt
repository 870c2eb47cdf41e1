/*
 * After 30 seconds, ends the connection attempt identified by key as a timeout, unless a different
 * attempt or none is active by then.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.ActiveAttempt
import app.capture3.TerminalAttempt
import kotlinx.coroutines.delay

internal class ConnectTimeoutJob(
    private val viewModel: CaptureViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        delay(30_000)
        val guard = viewModel.connectionGuard
        // Checking and clearing the guard under one lock means only one party ends the attempt;
        // the duration is clamped at zero, so a start of 5000 with a clock of 4990 gives 0.
        val attempt = synchronized(guard) {
            val active: ActiveAttempt = guard.value ?: return@synchronized null
            if (active.attemptId != key) return@synchronized null

            guard.value = null
            val duration = guard.clock().toLong() - active.startedAtMs
            TerminalAttempt(
                attemptId = active.attemptId,
                durationMs = if (duration >= 0L) duration else 0L
            )
        }
        attempt?.let {
            viewModel.cancelJob(
                terminal = it,
                success = false,
                reason = "connect_timeout"
            )
        }
    }
}
