/*
 * Builds the body of a card inside a Compose column: a hint line, a strength slider when the state
 * holds a draft, a chip row of recent presets or fallback presets, a category selector, and a list
 * of up to five presets from the chosen category. The class is itself a composable ColumnScope
 * lambda, so an instance can be passed wherever a column content block is expected. All state
 * lives in MutableState fields that the caller owns, and reading them during invoke makes Compose
 * recompose when they change. Picking an allowed preset from either list writes its code to prefs
 * and moves it to the front of rightItems, which feeds the recent row on the next pass.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lut.LutUiState
import app.lut2.ItemInfo
import app.lut2.LutCatalog
import app.ui3.EnhancementSliderRowPlaceholder
import app.ui3.SelectableChipRow

/**
 * rightItems holds preset codes with the most recent first, and excludedItems are codes that the
 * recent row never shows.
 */
class EnhancementModuleCardContent(
    val excludedItems: Set<String>,
    val categoryKey: MutableState<String>,
    val uiState: MutableState<LutUiState>,
    val rightItems: MutableState<List<String>>,
    val isPro: MutableState<Boolean>,
    val prefs: SharedPreferences,
    val context: Context,
) : @Composable ColumnScope.() -> Unit {

    @OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
    @Composable
    override fun ColumnScope.invoke() {
        Text(
            text = stringResource(2131887003),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The slider reads strength from uiState and is bounded to 0..1.
        if (uiState.value.hasDraft) {
            EnhancementSliderRowPlaceholder(
                title = stringResource(2131888380),
                value = uiState.value.strength,
                range = 0f..1f,
                enabled = true,
                stepsCount = 1.0f,
                onChange = { },
            )
        }
        // minus drops every occurrence of each excluded code before distinct and take run. For
        // example, [a, b, a, x] with x excluded becomes [a, b].
        val recentCodes = rightItems.value.minus(excludedItems).distinct().take(6)
        val items: List<ItemInfo> = if (recentCodes.isNotEmpty()) {
            // Codes with no matching catalog preset are dropped, so the row may show fewer than
            // six chips. The fallback branch runs only when recentCodes itself is empty, not when
            // this mapping yields nothing.
            recentCodes.mapNotNull { code -> LutCatalog.presets.firstOrNull { it.code == code } }
        } else {
            // Without recent items, offer the first preset of each category
            LutCatalog.presets.groupBy { it.category }.values.mapNotNull { it.firstOrNull() }.take(6)
        }
        // An empty list hides the whole recent section, including its label.
        if (items.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(2131887005),
                    style = MaterialTheme.typography.labelLarge,
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    items.forEach { item ->
                        val enabled = item.plan == "free" || isPro.value
                        FilterChip(
                            selected = uiState.value.selectedBuiltinId == item.code,
                            onClick = {
                                if (item.plan == "free" || isPro.value) {
                                    prefs.edit().putString(Keys.KEY_SELECTED_PRE_BUILTIN, item.code).apply()
                                    // The chosen code moves to the front and every other copy of
                                    // it is removed. For example, tapping a with [b, a, c] gives
                                    // [a, b, c].
                                    rightItems.value = listOf(item.code) + rightItems.value.minus(item.code)
                                }
                            },
                            label = { Text(item.title) },
                            enabled = enabled,
                        )
                    }
                }
            }
        }
        // Each pair maps a category key to a string resource id. Selecting a chip writes
        // categoryKey, which is one of the keys of the remember below.
        SelectableChipRow(
            title = stringResource(2131887002),
            items = listOf(
                "all" to 2131888197,
                "game" to 2131888201,
                "creative" to 2131888198,
                "live_commerce" to 2131888202,
                "ecommerce" to 2131888199,
            ),
            selected = categoryKey.value,
            onSelected = { categoryKey.value = it },
        )
        // The filtered list is recomputed only when the category or the selected preset id
        // changes. The key "all" skips filtering and takes the first five catalog presets.
        val presets = remember(categoryKey.value, uiState.value.selectedBuiltinId) {
            LutCatalog.presets.filter { categoryKey.value == "all" || it.category == categoryKey.value }.take(5)
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            presets.forEach { preset ->
                val selected = uiState.value.selectedBuiltinId == preset.code
                val enabled = preset.plan == "free" || isPro.value
                // Presets outside the allowed plan are drawn at 0.55 alpha and their click is
                // disabled.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(if (enabled) 1.0f else 0.55f)
                        .clickable(
                            enabled = enabled,
                            onClick = {
                                if (preset.plan == "free" || isPro.value) {
                                    prefs.edit().putString(Keys.KEY_SELECTED_PRE_BUILTIN, preset.code).apply()
                                    // This uses the same write-then-reorder step as the chip row,
                                    // so both lists update rightItems identically.
                                    rightItems.value = listOf(preset.code) + rightItems.value.minus(preset.code)
                                }
                            },
                        ),
                    shape = RoundedCornerShape(8.dp),
                    color = if (selected) {
                        // A selected row gets a half-alpha primary container tint, and other rows
                        // get a faint surface tint.
                        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
                    } else {
                        MaterialTheme.colorScheme.surface.copy(alpha = 0.4f)
                    },
                ) {
                    Text(text = preset.title, modifier = Modifier.padding(8.dp))
                }
            }
        }
        // The button appears under the same hasDraft condition as the slider.
        if (uiState.value.hasDraft) {
            TextButton(onClick = { }) { }
        }
    }
}
