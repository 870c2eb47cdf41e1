/*
 * Builds click handlers for the onboarding and verification screens. Two of them only start a task
 * coroutine on the given scope. ContinueAction checks the pager's current page first: on page 1 it
 * stops until the terms are accepted. On page 3 it warns when the microphone is not granted, then
 * moves on anyway.
 */
package app.capture.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.diagnose.TicketSummary
import com.brariria.capturestudio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The returned lambda does no work itself; each call starts SendCodeTask in a new coroutine on
 * scope, with the shared states passed along.
 */
internal fun SendCodeAction(scope: CoroutineScope, installId: String, sending: MutableState<Boolean>, error: MutableState<String?>, email: MutableState<String>, resendAt: MutableState<Long>): () -> Unit = {
                scope.launch(block = SendCodeTask(installId, sending, error, email, resendAt))
            }

internal fun SubmitTicketAction(scope: CoroutineScope, viewModel: TicketSummary, installId: String, workData: MutableState<Boolean>, sending: MutableState<String?>, onActionComplete: MutableState<Boolean>): () -> Unit = {
                scope.launch(block = SubmitTicketTask(viewModel, installId, workData, sending, onActionComplete))
            }

internal fun ContinueAction(pagerState: PagerState, context: Context, scope: CoroutineScope, termsAccepted: MutableState<Boolean>, showTermsDialog: MutableState<Boolean>, micGranted: MutableState<Boolean>): () -> Unit = {
            // 1) Terms gate (only if not yet accepted)
            if (pagerState.currentPage == 1 && !termsAccepted.value) {
                // The page does not move here; AcceptTermsAction advances the pager once the user
                // accepts in the dialog.
                showTermsDialog.value = true
            } else {
                // 2) Mic runtime permission
                val micRequired = pagerState.currentPage == 3
                if (micRequired && !micGranted.value) {
                    Toast.makeText(context, context.getString(R.string.screen_setup_mic_required), Toast.LENGTH_LONG).show()
                    // Continue even when the microphone is not granted
                }
                // animateScrollToPage is suspending, so it runs in a coroutine; for example, from
                // page 3 it scrolls to page 4.
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            }
        }
