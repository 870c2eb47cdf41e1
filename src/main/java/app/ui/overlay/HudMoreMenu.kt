package app.ui.overlay

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.res.stringResource
import com.brariria.capturestudio.R
import app.ui2.ActionCallbacks
import app.ui2.StatusHudState

/** True when the user asked for reduced motion: HUD animations snap instead of easing. */
val LocalReduceMotion = compositionLocalOf { false }

/** The drop-down of the HUD's "more" button, anchored to the button that hosts it. */
@Composable
fun HudMoreMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, content = content)
}

/**
 * The HUD's less used actions: the director desk (while a director runs), fill mode, share and
 * battery save. The menu is collapsed before an action runs.
 */
@Composable
fun HudMoreMenuItems(
    state: StatusHudState,
    callbacks: ActionCallbacks,
    onDismiss: () -> Unit,
) {
    if (state.director != null) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.mode_tab_director)) },
            onClick = { onDismiss(); callbacks.onDirectorDesk() },
        )
    }
    // Fill mode crops the preview to the screen; the item offers the other mode.
    DropdownMenuItem(
        text = {
            Text(stringResource(if (state.fillMode) R.string.hud_action_standard_mode else R.string.hud_action_full_mode))
        },
        onClick = { onDismiss(); callbacks.onToggleFillMode() },
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.share)) },
        onClick = { onDismiss(); callbacks.onShare() },
    )
    DropdownMenuItem(
        text = {
            Text(stringResource(if (state.batterySaveMode) R.string.battery_mode_on else R.string.battery_mode_off))
        },
        onClick = { onDismiss(); callbacks.onToggleBatterySave() },
    )
}
