/*
 * Draws one row for an ItemInfo: a thumbnail, a one-line title, an optional tier label and an
 * action button. The label appears only when itemTier returns a tier, with a fixed color for PRO
 * and the theme accent for any other tier. The button's handler is a PrefsLoadAction remembered
 * across recompositions.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.common.ItemActionIcon
import app.entitlement2.MembershipPlanTier
import app.lut2.ItemInfo
import app.theme.AccentColor

class SettingsScreen2(
    private val settingsModel: ItemInfo,
    private val searchQuery: MutableState<String>,
    private val repository: CaptureViewModel,
    private val prefs: SharedPreferences,
    private val selectedLutPath: MutableState<String>,
    private val applicationContext: Context,
    private val currentSettingsKey: MutableState<Int>,
    private val cubeSizeInput: MutableState<Int>,
    private val deleteButtonBounds: Set<String>
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reading selectedLutPath.value here subscribes the row, so a new path recomposes it.
            ItemThumbnail(settingsModel, selectedLutPath.value)
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column the space left between thumbnail and button, so the
            // button keeps its place.
            Column(Modifier.weight(1f)) {
                // maxLines = 1 cuts a long title to one line instead of letting it wrap and grow
                // the row.
                Text(
                    itemTitle(applicationContext, settingsModel),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
                // Depends on both currentSettingsKey and the item; a null result means no label is
                // drawn.
                val tier = itemTier(currentSettingsKey, settingsModel)
                if (tier != null) {
                    // 会员等级标签
                    val tierColor = when (tier) {
                        MembershipPlanTier.PRO -> Color(0xFF9C3BDB)
                        else -> AccentColor
                    }
                    // tier.name shows the enum constant's name exactly as declared.
                    Text(
                        tier.name,
                        color = tierColor,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            // The action is rebuilt only when searchQuery, repository, prefs or settingsModel
            // changes. cubeSizeInput is captured from the composition that built it and is not a
            // key.
            val onClick = remember(searchQuery, repository, prefs, settingsModel) {
                PrefsLoadAction(settingsModel, prefs, searchQuery, repository, cubeSizeInput, 0)
            }
            IconButton(onClick = onClick) {
                // The icon receives deleteButtonBounds together with the item, so what it shows
                // depends on both.
                ItemActionIcon(deleteButtonBounds, settingsModel)
            }
        }
    }
}
