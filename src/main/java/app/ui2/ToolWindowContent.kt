/*
 * Composable callable for a studio tool window that runs in two stages chosen by kind. With a
 * nonzero kind, it shows an empty state while the first load has no sessions. Otherwise it opens a
 * BoxWithConstraints and invokes a copy of itself with kind 0 and the constraints scope. Kind 0
 * reads the available size and arranges a session list and a detail pane side by side or stacked,
 * sharing the UI state, tab state and callbacks.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.actions.SelectSessionAction
import app.capture.Session
import app.capture.StudioUiState
import app.capture.InboxViewModel
import app.settings.Settings

/**
 * Composable for tool window content.
 * Kind 0 is the BoxWithConstraints content, any other kind is the StudioToolWindow content.
 */
internal class ToolWindowContent(
    val uiState: MutableState<StudioUiState>,
    val viewModel: InboxViewModel,
    val session: Session,
    val tabState: MutableState<WorkspaceTab>,
    val onAction: () -> Unit,
    val context: Context,
    val settings: Settings,
    val onSelect: (WorkspaceTab) -> Unit,
    val onClose: () -> Unit,
    val listState: MutableState<Int?>,
    val kind: Int
) {
    @Composable
    operator fun invoke(scope: Any) {
        if (kind == 0) {
            // This cast holds only for kind 0, which the outer branch guarantees by passing its
            // BoxWithConstraints receiver.
            val constraints = scope as BoxWithConstraintsScope
            // Side by side layout from 560dp width on, stacked below
            val wide = constraints.maxWidth >= 560.dp
            // The detail pane shrinks when space is short: a maxHeight of 400.dp gives 150.dp, and
            // 420.dp or more gives 220.dp.
            val paneHeight = if (constraints.maxHeight < 420.dp) 150.dp else 220.dp
            // Keyed on the UI state, view model and session, so the action keeps its identity
            // across recompositions and is rebuilt only when one of those changes; tabState is not
            // a key.
            val onSelectSession = remember(uiState, viewModel, session) {
                SelectSessionAction(session, uiState, viewModel, tabState)
            }
            val detailPane = DetailPaneContent(
                paneHeight, viewModel, session, uiState, onAction, context, settings, onSelect, onClose,
                tabState, listState
            )
            if (wide) {
                Row(Modifier.fillMaxSize()) {
                    SessionSidebar(uiState.value, onSelectSession, Modifier.width(210.dp).fillMaxHeight())
                    VerticalDivider(Modifier.padding(horizontal = 8.dp))
                    detailPane(Modifier.weight(1f))
                }
            } else {
                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    SessionListCompact(uiState.value, onSelectSession)
                    HorizontalDivider()
                    detailPane(Modifier.fillMaxSize())
                }
            }
        } else {
            // The empty state shows only while loading with no sessions yet, so a reload with
            // sessions already present keeps the layout.
            if (uiState.value.loading && uiState.value.sessions.isEmpty()) {
                EmptyState()
            } else {
                BoxWithConstraints(Modifier.fillMaxSize().heightIn(min = 280.dp)) {
                    ToolWindowContent(
                        uiState, viewModel, session, tabState, onAction, context, settings, onSelect, onClose,
                        listState, 0
                    )(this)
                }
            }
        }
    }
}
