/*
 * Draws one row of a mixed list, where `kind` decides how the element at `index` and the shared
 * `state` object are cast and shown. Kind 0 is a selectable chip whose selection is the id held in
 * a MutableState<String>. Kind 1 passes a HighlightMoment to a composable supplied by the caller.
 * Kind 2 is a ticket row with a divider, and any other kind is a file row marked by membership in
 * a SnapshotStateList. Click handlers are remembered with the values they capture as keys.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import highlight.HighlightMoment
import app.theme.SelectedChipColor
import app.diagnose.TicketSummary
import app.ui3.FileItem
import app.ui3.TicketRow
import java.io.File

/**
 * Callers must pair each kind with matching items and state; a wrong outer type fails at the cast,
 * while generic arguments are not checked there.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun ItemListContent(items: List<Any?>, state: Any, kind: Int, index: Int) {
    when (kind) {
        0 -> {
            val entry = items[index] as CaptureEntry
            val selectedId = state as MutableState<String>
            // For example, if the state holds "a" and entry.id is "a", the chip gets bold text,
            // light gray color and SelectedChipColor.
            val selected = selectedId.value == entry.id
            val text = "${entry.label} (${entry.detail})"
            val style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
            val color = if (selected) Color.LightGray else Color.Gray
            val chip = Modifier.clip(RoundedCornerShape(12.dp))
                .background(if (selected) SelectedChipColor else Color.LightGray.copy(alpha = 0.1f))
            // Only entry is a key, so a different selectedId object at this position would keep
            // the old action.
            val onClick = remember(entry) { SelectAction(2, entry, selectedId) }
            Text(
                text,
                chip.clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 4.dp),
                color = color,
                style = style,
            )
        }
        1 -> {
            val content = state as @Composable (HighlightMoment) -> Unit
            content(items[index] as HighlightMoment)
        }
        2 -> {
            val ticket = items[index] as TicketSummary
            val onSelect = state as (TicketSummary) -> Unit
            val onClick = remember(onSelect, ticket) { SelectAction(4, onSelect, ticket) }
            TicketRow(ticket, onClick)
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        }
        else -> {
            val file = items[index] as File
            val fileSet = state as SnapshotStateList<File>
            val contains = fileSet.contains(file)
            // Keying on `contains` rebuilds the action after each toggle, so it never acts on a
            // stale membership value.
            val onClick = remember(contains, file) { ToggleFileAction(contains, fileSet, file) }
            FileItem(file, contains, onClick)
        }
    }
}
