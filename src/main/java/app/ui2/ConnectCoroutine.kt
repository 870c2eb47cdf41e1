/*
 * Suspends while passing the ticket summary, the text and three UI states straight to fetchTicket
 * in the same order, adding no logic of its own.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.diagnose.TicketDetail
import app.diagnose.TicketSummary

/**
 * Hands the captured values unchanged to [fetchTicket].
 */
suspend fun ConnectCoroutine(
    viewModel: TicketSummary,
    text: String,
    primaryState: MutableState<Boolean>,
    secondaryState: MutableState<TicketDetail?>,
    tertiaryState: MutableState<String?>
) {
    fetchTicket(viewModel, text, primaryState, secondaryState, tertiaryState)
}
