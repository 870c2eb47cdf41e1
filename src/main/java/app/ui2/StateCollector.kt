package app.ui2

/**
 * Passes every argument unchanged to fetchTicket.
 */
suspend fun collectState(
    summary: app.diagnose.TicketSummary,
    text: String,
    statusState: androidx.compose.runtime.MutableState<Any?>,
    resultState: androidx.compose.runtime.MutableState<Any?>,
    errorState: androidx.compose.runtime.MutableState<Any?>
) = fetchTicket(summary, text, statusState, resultState, errorState)
