/*
 * Composable tab label that colors its text by whether the shared tab index equals this tab's
 * kind, and for tab 3 only can overlay a badge dot. Because kind is compared with tabState, tabs
 * must be numbered to match the values written into tabState.
 */
package app.capture.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.StatusBarColor

class TabLabelContent(
    val kind: Int,
    val label: String,
    val selected: Boolean,
    val tabState: MutableIntState
) {
    @Composable operator fun invoke(composer: Composer, changed: Int) {
        Box(modifier = Modifier) {
            // Selection comes from tabState, not from the selected parameter. With tabState at 2,
            // only the label built with kind 2 gets the accent color.
            val color = if (tabState.intValue == kind) StatusBarColor.accent else Color.White.copy(alpha = 0.5f)
            Text(
                text = label,
                color = color,
                overflow = TextOverflow.Visible,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
            if (kind == 3) {
                // On tab 3 the selected flag decides whether the badge shows, not the highlight;
                // other tabs ignore the flag.
                val showBadge = selected
                if (showBadge) {
                    // Small red dot at the top end of the label
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .align(Alignment.TopEnd)
                            .offset(x = 8.dp, y = (-2).dp)
                            .background(Color(0xFFFF3B30), CircleShape)
                    )
                }
            }
        }
    }
}
