/*
 * Binds a loadTickets call to its summary, text and three state holders. Invoke suspends until
 * loadTickets finishes.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture.ui2.loadTickets
import app.diagnose.TicketSummary

/** Runs [loadTickets] with the captured state. */
internal class SubmitEmailCoroutine(
    private val summary: TicketSummary,
    private val text: String,
    private val inputState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun invoke() {
        loadTickets(summary, text, inputState, errorState, loadingState)
    }
}
