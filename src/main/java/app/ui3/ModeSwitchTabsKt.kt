/*
 * Draws a two-segment tab control that switches between a single mode and a director mode. One
 * loop builds both segments from the same code. Each segment picks its shape, test tag and label
 * from whether it is the director one, and counts as active when it matches selected. Taps are
 * only reported through onSwitch and the control keeps no state of its own, so the caller must
 * pass the new value back in as selected.
 */
package app.ui3

import com.brariria.capturestudio.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.element

/**
 * selected is true when the director segment is current. Tapping the inactive segment calls
 * onSwitch with that segment's flag, while tapping the active one does nothing.
 */
@Composable
fun ModeSwitch(selected: Boolean, onSwitch: (Boolean) -> Unit, value: Float?) {
    val singleLabel = stringResource(R.string.mode_tab_single)
    val directorLabel = stringResource(R.string.mode_tab_director)
    stringResource(
        if (selected) R.string.mode_switch_desc_paused else R.string.mode_switch_desc_normal
    )
    // selectableGroup lets accessibility services treat the two selectable segments as one set of
    // tabs.
    Row(
        modifier = Modifier
            .selectableGroup()
            .testTag("toolbar_mode_tabs"),
    ) {
        // false is the single segment and is emitted first, so it sits at the start of the row
        // with the director segment after it.
        for (modeDirector in listOf(false, true)) {
            val isActive = modeDirector == selected
            // Only the outer corners are rounded, so the two segments join into one pill: the
            // director segment rounds its end side and the single segment rounds its start side.
            val shape = if (modeDirector) {
                RoundedCornerShape(topEnd = 10.dp, bottomEnd = 10.dp)
            } else {
                RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)
            }
            // This 48 dp tall outer box is the touch target, while the visible segment inside it
            // is only 36 dp tall.
            Box(
                modifier = Modifier
                    .width(88.dp)
                    .height(48.dp)
                    .selectable(
                        selected = isActive,
                        role = Role.Tab,
                        onClick = { if (!isActive) onSwitch(modeDirector) },
                    )
                    .testTag(if (modeDirector) "toolbar_mode_director" else "toolbar_mode_single"),
                contentAlignment = Alignment.Center,
            ) {
                // This faint white track sits behind each segment, and its 3 dp padding leaves a
                // gap around the highlight.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .background(Color.White.copy(alpha = 0.1f), shape)
                        .padding(3.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the active segment gets the element fill, with its own 7 dp corners
                    // inset inside the track.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                if (isActive) element else Color.Transparent,
                                RoundedCornerShape(7.dp),
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        val labelText = if (modeDirector) directorLabel else singleLabel
                        // The label is kept to a single line with an ellipsis, so a long
                        // translated label is cut off instead of wrapping inside the fixed 88 dp
                        // width. Dark text is used on the filled active segment and translucent
                        // white on the inactive one.
                        Text(
                            text = labelText,
                            color = if (isActive) Color(0xFF171917) else Color.White.copy(alpha = 0.85f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
