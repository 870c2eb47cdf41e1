/*
 * Builds the capture screen's adjustment panels in Compose: a full-height bottom sheet that wraps
 * the adjustment controls, a horizontal strip of filter preset cells, and a single labelled slider
 * row. The view model is the shared state source. The sheet reads the current image adjustment and
 * the premium flag from the view model and hands both down to the sheet content. Preset cells get
 * the view model directly, and slider rows report changes through the caller's lambda.
 */
package app.capture.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.capture.ui.AdjustmentSheetContent
import androidx.compose.material.icons.filled.Visibility
import app.ui2.FilterPresetCell
import app.ui2.PresetIcon
import app.theme.StatusBarColor
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.capture.FilterPreset
import com.brariria.capturestudio.capture.ImageAdjustment

object FilterPanels {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun drawAdjustmentToggle(viewModel: CaptureViewModel, navigator: () -> Unit) {
        // Skipping the partially expanded state makes the sheet open straight to full height and
        // collapse straight to hidden.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Fetched by a plain call on each composition rather than collected, and passed unchanged
        // to the sheet content.
        val adjustment = viewModel.getImageAdjustment()
        // Collected as state so that the dimming and the enabled flag both change whenever
        // canUsePremium emits, without reopening the sheet.
        val enabledState = viewModel.canUsePremium.collectAsState()
        // Controls are dimmed while adjustments are disabled
        val alpha = if (enabledState.value) 1f else 0.5f
        // A dismiss gesture only calls navigator, so the caller is responsible for taking the
        // sheet out of composition.
        ModalBottomSheet(
            onDismissRequest = navigator,
            sheetState = sheetState,
            containerColor = Color(0xFF1C1C1E)
        ) {
            // The dimming alpha and the enabled flag both come from the same collected value.
            // Disabled controls are therefore always drawn at half opacity, and enabled ones at
            // full opacity.
            AdjustmentSheetContent(adjustment = adjustment, viewModel = viewModel, sliderAlpha = alpha, enabled = enabledState.value)
        }
    }

    // ---- Filter Presets ----

    @Composable
    fun drawPresetList(adjustment: ImageAdjustment, viewModel: CaptureViewModel, enabled: Boolean) {
        // Six presets in a fixed order, each pairing a preset with its icon and tint. The list is
        // rebuilt on every recomposition, and the row's item indices refer to this order.
        val presets = listOf(
            PresetIcon(FilterPreset.STANDARD, Icons.Outlined.Circle, Color.Gray),
            PresetIcon(FilterPreset.VIVID, Icons.Filled.Palette, StatusBarColor.color),
            PresetIcon(FilterPreset.SHARP, Icons.Filled.CenterFocusStrong, Color(0xFF007AFF)),
            PresetIcon(FilterPreset.EYE_CARE, Icons.Filled.DarkMode, Color(0xFF5856D6)),
            PresetIcon(FilterPreset.HIGH_CONTRAST, ContrastIcons.getContrastIcon(), Color.White),
            PresetIcon(FilterPreset.COLOR_BLIND_ASSIST, Icons.Filled.Visibility, Color(0xFF34C759))
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // FilterPresetCell returns an item-content function that is invoked with the lazy item
            // scope and the index. Each cell receives the whole preset list along with the current
            // adjustment, the enabled flag and the view model.
            items(presets.size) { index -> FilterPresetCell(presets, adjustment, enabled, viewModel)(this, index) }
        }
    }

    @Composable
    fun drawPresetItem(
        icon: ImageVector,
        label: String,
        value: Float,
        valueRange: ClosedFloatingPointRange<Float>,
        valueText: String,
        onValueChange: (Float) -> Unit,
        enabled: Boolean,
        modifier: Modifier,
    ) {
        // The row lays out icon, label, slider and value text from left to right, and only the
        // slider stretches.
        Row(
            modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White.copy(alpha = 0.5f)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The fixed 48 dp width keeps the sliders aligned across stacked rows whatever the
            // label length, so longer labels must fit or wrap within it.
            Text(
                text = label,
                modifier = Modifier.width(48.dp),
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall
            )
            // weight(1f) gives the slider all the width left after the fixed-width pieces. When
            // enabled is false, the slider ignores touches and onValueChange is not called.
            Slider(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                enabled = enabled,
                valueRange = valueRange,
                colors = SliderDefaults.colors(
                    thumbColor = StatusBarColor.color,
                    activeTrackColor = StatusBarColor.color,
                    inactiveTrackColor = Color.White.copy(alpha = 0.2f)
                )
            )
            // The text comes from the caller rather than being derived from value, so it changes
            // only when the caller passes a new string.
            Text(
                text = valueText,
                modifier = Modifier.width(28.dp),
                color = Color.Gray,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
