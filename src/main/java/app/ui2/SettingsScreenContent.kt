/*
 * Draws the settings panel: a header with a reset button that is hidden while loading, a caption,
 * a tab row bound to selectedTab, and a scrolling body chosen by the selected tab index. Tab 0
 * edits guides through onFileAction, and tab 1 shows analysis settings and help. Tab 2 changes
 * preview effects through LutPreviewEffect and SharedPreferences, and tab 3 saves, applies,
 * restores or resets guides. Shown values come only from parameters, so a change appears once the
 * caller passes the updated value.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer as SpacerComposable
import app.lut.LutPreviewEffect
import app.theme.SectionBanner
import app.ui.StringResources
import app.ui3.AnalysisSettingsScreen
import app.ui3.JsonOptionsParser
import app.ui3.showHelpSection
import app.ui3.showOptionRows
import app.ui3.showOverlaySettings
import app.ui3.showToggleRow
import kotlin.math.round

@Composable
internal fun ColumnScope.SettingsScreenContent(
    selectedValue: Float,
    onReset: () -> Unit,
    onFileAction: (GuideConfiguration) -> Unit,
    onAction: (Boolean) -> Unit,
    selectedTab: MutableIntState,
    context: Context,
    preferences: SharedPreferences,
    tabs: List<Int>,
    presets: List<Float>,
    fileStore: GuideConfiguration,
    fileFilter: GuideConfiguration?,
    listState: ScrollState,
    loading: Boolean,
    enabled: Boolean,
    highQuality: Boolean,
    lowPower: Boolean,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        if (!loading) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val text = StringResources.get(2131887631)
                Text(text, modifier = Modifier.weight(1.0f), style = MaterialTheme.typography.titleLarge)
                TextButton(onClick = onReset, content = SettingsActionLabels.headerAction)
            }
        }
        val title = StringResources.get(2131887619)
        Text(
            title,
            modifier = Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The tab row reads the same MutableIntState its tabs write, so a tap recomposes with the
        // new body.
        ScrollableTabRow(selectedTabIndex = selectedTab.intValue, edgePadding = 0.dp) {
            // Tabs hold resource ids, and the body switches on list position, so the order of
            // `tabs` must match the branches below.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab.intValue == index,
                    onClick = { selectedTab.intValue = index },
                    text = { Text(stringResource(title)) },
                )
            }
        }
        // One ScrollState serves every tab, so switching tabs keeps the shared offset instead of
        // starting a fresh one.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(listState).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Indices outside 0..3 show no body, only the trailing spacer.
            when (selectedTab.intValue) {
                0 -> showOverlaySettings(fileStore, onFileAction)
                1 -> {
                    AnalysisSettingsScreen()
                    HorizontalDivider()
                    showHelpSection(onReset)
                }
                2 -> {
                    val previewTitle = StringResources.get(2131889887)
                    // The lambda writes the opposite of the current flag, for example enabled true
                    // calls setFxaaEnabled(context, false). Keying on enabled is what keeps it
                    // from repeating the same value after a change.
                    val onPreviewToggle = remember(context, enabled) { { LutPreviewEffect.setFxaaEnabled(context, !enabled); Unit } }
                    showToggleRow(previewTitle, enabled, onPreviewToggle)
                    Text(StringResources.get(2131889884), style = MaterialTheme.typography.titleSmall)
                    // Presets are shown as percentages; zero has its own label.
                    val options = presets.map { preset ->
                        if (preset == 0.0f) StringResources.get(2131889889) else "${round(preset * 100).toInt()}%"
                    }
                    // indexOf compares floats exactly, so selectedValue must equal a preset bit
                    // for bit; otherwise -1 is passed on.
                    val selectedIndex = presets.indexOf(selectedValue)
                    // Keyed on presets because the callback turns a row index back into a value
                    // from that list.
                    val onPresetSelected = remember(context, presets) { { index: Int -> LutPreviewEffect.setCasStrength(context, presets[index]); Unit } }
                    showOptionRows(options, selectedIndex, onPresetSelected)
                    Text(
                        StringResources.get(2131889885),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(
                        StringResources.get(2131889888),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    HorizontalDivider()
                    val highQualityTitle = StringResources.get(2131888721)
                    // Like the preview toggle, this is keyed on the current flag so it is rebuilt
                    // with the new value after each change; 0 here and 1 below tell the two
                    // instances apart.
                    val onHighQualityToggle = remember(preferences, highQuality) {
                        PreviewToggle(preferences, highQuality, 0)
                    }
                    // The remembered object is called as a function, so it is wrapped in a lambda
                    // for the row.
                    showToggleRow(highQualityTitle, highQuality, { onHighQualityToggle() })
                    val lowPowerTitle = StringResources.get(2131888716)
                    val onLowPowerToggle = remember(preferences, lowPower) {
                        PreviewToggle(preferences, lowPower, 1)
                    }
                    showToggleRow(lowPowerTitle, lowPower, { onLowPowerToggle() })
                }
                3 -> {
                    SectionBanner()
                    HorizontalDivider()
                    // Both buttons call the same callback, true for this one and false for the
                    // next.
                    val onPrimary = remember(onAction) { { onAction(true) } }
                    TextButton(onClick = onPrimary, content = SettingsActionLabels.primaryAction)
                    val onSecondary = remember(onAction) { { onAction(false) } }
                    TextButton(onClick = onSecondary, content = SettingsActionLabels.secondaryAction)
                    HorizontalDivider()
                    // Keeps the current guides as the saved set that the next button brings back.
                    val onPreference = remember(preferences, fileStore) {
                        { preferences.edit().putString("saved.v1", JsonOptionsParser.serialize(fileStore)).apply() }
                    }
                    TextButton(onClick = onPreference, content = SettingsActionLabels.preferenceAction)
                    // The button below is disabled while fileFilter is null, so ConfigUpdater is
                    // never invoked without one from here.
                    val onConfiguration = remember(fileFilter, onFileAction) { ConfigUpdater(fileFilter, onFileAction) }
                    TextButton(
                        onClick = { onConfiguration() },
                        enabled = fileFilter != null,
                        content = SettingsActionLabels.configurationAction,
                    )
                    val onRestore = remember(preferences) { PreferenceReset(preferences, 0) }
                    TextButton(
                        onClick = { onRestore() },
                        enabled = preferences.contains("saved.v1"),
                        content = SettingsActionLabels.restoreSavedAction,
                    )
                    HorizontalDivider()
                    // Back to the default guides with the scanline and LCD grid effects off.
                    val onCallback = remember(onFileAction, preferences) {
                        {
                            // A freshly constructed GuideConfiguration is passed on, then both
                            // effect keys are removed with apply, which writes to disk
                            // asynchronously.
                            onFileAction(GuideConfiguration())
                            preferences.edit().remove("preview.scanlines.v1").remove("preview.lcdGrid.v1").apply()
                        }
                    }
                    TextButton(onClick = onCallback, content = SettingsActionLabels.callbackAction)
                }
            }
            // Bottom padding added after every tab's content.
            SpacerComposable(Modifier.height(24.dp))
        }
    }
}
