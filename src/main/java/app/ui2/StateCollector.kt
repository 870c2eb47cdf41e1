/*
 * Suspending pass-through that hands the ticket summary, text and three state holders unchanged to
 * fetchTicket.
 */
package app.ui2

suspend fun collectState(
    summary: app.diagnose.TicketSummary,
    text: String,
    statusState: androidx.compose.runtime.MutableState<Boolean>,
    resultState: androidx.compose.runtime.MutableState<app.diagnose.TicketDetail?>,
    errorState: androidx.compose.runtime.MutableState<String?>
) = fetchTicket(summary, text, statusState, resultState, errorState)
