/*
 * Sends the trimmed message and attachments to a ticket and then reloads it, reporting progress
 * through loadingState and the outcome through resultState. run returns without touching any state
 * when both text and attachments are empty. Otherwise loadingState stays true for the whole call
 * and is reset in finally.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.diagnose.TicketSummary
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import com.brariria.capturestudio.diagnose.TicketsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Корутина: отправка сообщения с вложениями в тикет. */
class SubmitTicketCoroutine(
    private val ticket: TicketSummary,
    private val installId: String,
    private val unknownErrorText: String,
    private val serverErrorText: String,
    private val networkErrorText: String,
    private val inputState: MutableState<String>,
    private val attachmentsState: MutableState<List<Any>>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<String?>,
    private val appContext: Context,
    private val draftState: MutableState<Any?>,
    private val errorState: MutableState<String?>,
    private val sendState: MutableState<Boolean>) {

    // Текст сообщения без пробелов по краям
    private var query: String = ""

    suspend fun run() {
        query = inputState.value.trim()
        if (query.isEmpty() && attachmentsState.value.isEmpty()) return
        loadingState.value = true
        resultState.value = null
        try {
            // Snapshots the attachment list before submitting, so the request uses the list as it
            // was at this point.
            val attachmentsCopy = withContext(Dispatchers.IO) {
                attachmentsState.value.toList()
            }
            TicketsRepository.submitTicket(ticket.id, installId, query, attachmentsCopy)
            // Input and attachments are cleared only after submitTicket returns without throwing,
            // so a failed send keeps the draft for a retry.
            inputState.value = ""
            attachmentsState.value = emptyList()
            fetchTicket(ticket, installId, draftState, errorState, sendState)
        } catch (e: Throwable) {
            // An error carrying a LoadException reason maps to the matching localized text. Any
            // other error shows the API error message or the raw exception message, which may be
            // null.
            val reason = (e as? LoadException)?.reason
            val msg = when (reason) {
                null -> (e as? ApiError)?.message ?: e.message
                LoadFailureReason.UNKNOWN -> unknownErrorText
                LoadFailureReason.SERVER -> serverErrorText
                LoadFailureReason.NETWORK -> networkErrorText
            }
            resultState.value = msg
        } finally {
            loadingState.value = false
        }
    }
}
