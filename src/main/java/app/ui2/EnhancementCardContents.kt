/*
 * Composables for the enhancement module card: an export button label, a mode selector with status
 * text, and a wrapper that shows a panel item inside an animated visibility scope. The mode
 * selector writes through SettingCallback, not through the passed state.
 */
package app.ui2

import A6.PanelItem
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.enhance.EnhancementMode
import app.enhance.EnhancementState
import app.ui.localizedString
import app.firstrun.ItemAction
import app.ui3.EnhancementOptionSelector

/** Label of the export button; the share text is used only when [ready]. */
@Composable
fun RowScope.ShareButtonLabel(mode: ExportMode, ready: Boolean) {
    Text(localizedString(if (mode == ExportMode.SHARE && ready) 2131889413 else 2131889412))
}

/** Mode selector and status text of the enhancement module card. */
@Composable
fun ColumnScope.EnhancementModeCardContent(state: MutableState<EnhancementState>, active: Boolean) {
    // Pairs each selectable mode with its label resource; this list order is the order the
    // selector receives.
    val options = listOf(
        EnhancementMode.BYPASS to 2131890608,
        EnhancementMode.TONE_MAP_PROXY to 2131890610,
    )
    // remember keeps one SettingCallback(17) across recompositions; that kind casts the chosen
    // value to EnhancementMode and sends it through updateEnhancement.
    EnhancementOptionSelector(
        localizedString(2131890609),
        options,
        state.value.mode,
        remember { SettingCallback(17) },
    )
    Text(
        if (active) localizedString(2131886997) else localizedString(2131886998),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** Content shown while [item] is visible. */
@Composable
fun AnimatedVisibilityScope.PanelItemContent(item: PanelItem, flag: Boolean) {
    // Keyed on item, so a new ItemAction is built only when a different item is shown.
    val onAction = remember(item) { ItemAction(item, 2) }
    ItemPanel(item, onAction, null, flag)
}
