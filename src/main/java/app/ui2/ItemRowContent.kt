/*
 * Renders one list row: it casts items[index] to HighlightInboxSession, marks the row selected
 * when its id equals state.selectedId, and passes a callback and a modifier chosen by mode to
 * MomentHeader.
 */
package app.ui2

import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.capture.StudioUiState
import highlight.HighlightInboxSession

@Composable
fun E.b_2.ItemRowContent(mode: Int, index: Int, items: List<Any>, state: StudioUiState, onEvent: (String) -> Unit) {
    val item: HighlightInboxSession = items[index] as HighlightInboxSession
    val session: HighlightInboxSession = item
    val isSelected: Boolean = item.id == state.selectedId
    // The callback is rebuilt only when onEvent or session changes. Mode 0 gives it 0, and every
    // other mode gives it 1.
    val rowEvent: () -> Unit = remember(onEvent, session) {
        StringCallbackAction2(onEvent, session, if (mode == 0) 0 else 1)
    }
    // Mode 0 stretches the row, any other mode uses a fixed 168 size
    val rowModifier: Modifier = if (mode == 0)
        d_2.e(Modifier, 1.0f)
    else
        d_2.p(Modifier, 168f)
    MomentHeader(session, isSelected, rowEvent, rowModifier)
}
