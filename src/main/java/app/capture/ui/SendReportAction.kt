/*
 * Builds the send handler for the ticket screen. It starts a ticket submission in the background
 * with the reply draft, the chosen images and the Compose state holders that the submission
 * reports through.
 */
package app.capture.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.diagnose.TicketSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** "Send" action of the ticket screen: launches [TicketSubmitCoroutine] on
 *  [scope] with the reply draft, picked images and the related UI state.
 */
internal fun sendReportAction(
    scope: CoroutineScope,
    summary: TicketSummary?,
    installId: String,
    draft: MutableState<String>,
    pickedImages: MutableState<List<Uri>>,
    sending: MutableState<Boolean>,
    sendError: MutableState<String?>,
    context: Context,
    submittingState: MutableState<Boolean>,
    lastSubmittedCategory: MutableState<String?>,
    error: MutableState<String?>,
): () -> Unit {
    return {
        // Each tap launches a new coroutine on scope, which ends when scope is cancelled; summary
        // is passed on even when null.
        scope.launch {
            TicketSubmitCoroutine(
                summary,
                installId,
                draft,
                pickedImages,
                sending,
                sendError,
                context,
                submittingState,
                lastSubmittedCategory,
                error,
            )
        }
    }
}
