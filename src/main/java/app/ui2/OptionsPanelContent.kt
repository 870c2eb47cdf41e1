/*
 * Renders the detail view for the session whose id matches the selected id, wiring each
 * MomentsContent callback slot to a handler object built from the repository, navigator, states
 * and that session. Each invocation builds fresh handler instances because none are remembered, so
 * every recomposition passes new callbacks down. Several handler classes fill more than one slot
 * and are told apart only by their trailing integer argument, which is passed through unchanged.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.capture.ActionDispatcher2
import app.capture.InboxViewModel
import app.capture.StateLambda
import app.capture.StudioUiState
import app.capture2.CaptureLambda
import app.capture3.CaptureActionRunnable
import kotlinx.coroutines.CoroutineScope

internal class OptionsPanelContent(
    private val strokeWidth: Float,
    private val navigator: UiHost,
    private val repository: InboxViewModel,
    private val selectedState: MutableState<StudioUiState>,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val scope: CoroutineScope,
    private val onSelect: (Any?) -> Unit,
    private val onReset: () -> Unit,
    private val queryState: MutableState<String>,
    private val sortState: MutableState<Any?>
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        val uiState = selectedState.value
        // With no matching session, or an empty session list, the function returns before emitting
        // any UI, so the panel stays blank instead of failing.
        val selectedSession = uiState.sessions.firstOrNull { it.id == uiState.selectedId }
            ?: return
        // This is the same value as uiState, read again from the state, and it is passed as the
        // state argument below.
        val viewModel = selectedState.value
        // The current query text is what MomentsContent receives as pullSelectionToolbar.
        val action = queryState.value
        val viewModelCallback = CaptureLambda(
            selectedSession, repository, navigator, queryState, selectedState
        )
        val hostCallback = StateLambda(
            repository, selectedSession, onDismiss, 9
        )
        val previewCallback = CaptureLambda(
            repository, selectedSession, queryState, navigator, 4
        )
        // The files and logs slots share PathSelectionHandler with the same states and differ only
        // in the final 1 versus 0.
        val filesCallback = PathSelectionHandler(
            navigator, queryState, sortState, 1
        )
        val attachCallback = UiAction(
            repository, selectedSession, onDismiss, 1
        )
        // The context-options and page-scroll slots likewise share SessionRefreshAction, with 0
        // and 1 as the last argument.
        val contextCallback = SessionRefreshAction(
            repository, selectedSession, navigator, queryState, 0
        )
        val relatedCallback = CaptureActionRunnable(
            21, context, selectedSession
        )
        val dispatchCallback = DispatchLambda2(
            repository, selectedSession, navigator, queryState, sortState, 1
        )
        val logsCallback = PathSelectionHandler(
            navigator, queryState, sortState, 0
        )
        val outputCallback = SessionRefreshAction(
            repository, selectedSession, navigator, queryState, 1
        )
        val onClosed = StateLambda(
            repository, selectedSession, context, 8
        )
        // strokeWidth and navigator go into the bodyContent and contentTopInset parameters as they
        // stand, and the rest are callbacks plus the modifier.
        MomentsContent(
            selectedMoment = selectedSession,
            state = viewModel,
            pullSelectionToolbar = action,
            bodyContent = strokeWidth,
            contentTopInset = navigator,
            onOpenSession = viewModelCallback,
            onRegenerate = hostCallback,
            onResend = previewCallback,
            onOutCall = filesCallback,
            onDeleteBodyToolbar = attachCallback,
            onShowContextOptions = contextCallback,
            onShareAll = relatedCallback,
            onBack = dispatchCallback,
            onTransitionRunningChange = logsCallback,
            onPageScroll = outputCallback,
            onCopy = onClosed,
            onFcmCall = ActionCallback(
                selectedSession, navigator, queryState, repository, scope, onSelect, onReset
            ),
            prepareTaskProvider = LoadPresetAction(
                repository, selectedSession, navigator, queryState, scope, onSelect, onReset, 0
            ),
            callScreenProvider = EditActionHandler(repository, 1),
            inCallActivityProvider = ProfileResetTask(repository, 1),
            callTaskProvider = ActionDispatcher2(15, repository, selectedSession),
            modifier = modifier
        )
    }
}
