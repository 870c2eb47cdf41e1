/*
 * Chooses where the enhancement panel is hosted: one content lambda, which forwards every
 * parameter unchanged to EnhancementPanelContent, goes either into a full-width column or into a
 * dismissible sheet.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui3.PanelSheet

/** Shows the panel content inline in a column, or inside a [PanelSheet] otherwise. */
@Composable
fun EnhancementPanelHost(
    scale: Float,
    onDismiss: () -> Unit,
    onChange: (Any?) -> Unit,
    onSelect: (Any?) -> Unit,
    runtimeState: U.a0_2,
    context: Context,
    prefs: SharedPreferences,
    items: List<*>,
    extraItems: List<*>,
    actions: PanelActions,
    extraActions: PanelActions,
    scrollState: z.y0_2,
    embedded: Boolean,
    enabled: Boolean,
    expanded: Boolean,
    compact: Boolean,
) {
    // Both hosting branches render this same lambda; embedded is passed through too, so the
    // content sees the same flag that picked the host.
    val content: @Composable ColumnScope.() -> Unit = {
        EnhancementPanelContent(
            scale, onDismiss, onChange, onSelect, runtimeState, context, prefs, items, extraItems,
            actions, extraActions, scrollState, embedded, enabled, expanded, compact,
        )
    }
    if (embedded) {
        Column(Modifier.fillMaxWidth(), content = content)
    } else {
        // Only here does onDismiss serve the host itself; inline, it reaches only the content.
        PanelSheet(onDismiss, content = content)
    }
}
