/*
 * Renders the row at one index in one of three modes chosen by selectedSection. Mode 0 draws a
 * selectable FilterTab chip, mode 1 draws a TicketSummary row followed by a thin divider, and any
 * other mode draws a file preview marked by membership in a shared selection list.
 * captureViewModelRef supplies the items and settingsViewModelRef the matching selection state or
 * callback. Both are cast per mode, so their types must fit the chosen mode.
 */
package app.capture.ui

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
import app.theme.StatusBarColor
import app.capture.ui2.DiagnosticsScreens
import app.capture.ui2.filePreview
import app.diagnose.TicketSummary
import java.io.File

internal class TabListContent(
    private val captureViewModelRef: List<Any>,
    private val settingsViewModelRef: Any,
    private val selectedSection: Int
) : @Composable (Any, Int) -> Unit {

    @Composable
    public override fun invoke(
        scope: Any,
        index: Int
    ) {
        // index must lie within captureViewModelRef, or the list lookup throws.
        when (selectedSection) {
            0 -> {
                val tab = captureViewModelRef[index] as FilterTab
                val selectedKey = settingsViewModelRef as MutableState<String>
                // Selection is key equality, so two tabs sharing a key would both appear selected.
                val selected = selectedKey.value == tab.key
                // Example: label "All" with count 12 renders as "All (12)".
                val label = "${tab.label} (${tab.count})"
                val style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
                val textColor = if (selected) Color.White else Color.Gray
                // clip comes before background, so the fill is cut to the 12dp rounded shape.
                // Padding added after clickable makes the padded area tappable.
                val chipModifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) StatusBarColor.accent else Color.White.copy(alpha = 0.1f))
                // Remembered per tab value, so the click object is rebuilt only when an unequal
                // FilterTab arrives.
                val onClick = remember(tab) { ItemClickAction(0, tab, selectedKey) }
                Text(
                    label,
                    modifier = chipModifier
                        .clickable(onClick = onClick)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = textColor,
                    style = style
                )
            }
            1 -> {
                val ticket = captureViewModelRef[index] as TicketSummary
                val onSelect = settingsViewModelRef as (TicketSummary) -> Unit
                // Keyed on both the callback and the ticket, so a new callback replaces the
                // remembered click object.
                val onClick = remember(onSelect, ticket) { ItemClickAction(2, onSelect, ticket) }
                DiagnosticsScreens.TicketItem(ticket, onClick)
                HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE4E4E7))
            }
            else -> {
                val file = captureViewModelRef[index] as File
                val selectedFiles = settingsViewModelRef as SnapshotStateList<File>
                // File equality compares paths, so a different File object with the same path
                // counts as selected.
                val selected = selectedFiles.contains(file)
                // The toggle action is rebuilt on every composition and captures the selection
                // flag read just above.
                filePreview(file, selected, FileToggleAction(1, selectedFiles, file, selected))
            }
        }
    }
}
