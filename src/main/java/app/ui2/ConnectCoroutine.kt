package app.ui2

import androidx.compose.runtime.MutableState
import app.diagnose.TicketSummary

/**
 * Hands the captured values unchanged to [TicketComposables.fetchTicket].
 */
suspend fun ConnectCoroutine(
    viewModel: TicketSummary,
    text: String,
    primaryState: MutableState<Any?>,
    secondaryState: MutableState<Any?>,
    tertiaryState: MutableState<Any?>
) {
    // This suspends until fetchTicket returns, and any exception it throws reaches the caller.
    TicketComposables.fetchTicket(viewModel, text, primaryState, secondaryState, tertiaryState)
}
