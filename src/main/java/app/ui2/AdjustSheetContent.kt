/*
 * Builds the body of the adjustment sheet and branches on the filter mode. In BASIC mode it stacks
 * a title, an optional quick-adjust panel, a tier-gated preset row, three sliders for brightness,
 * contrast and saturation, a reset button and a preset picker. Any other mode shows the LUT
 * library above a settings item that steps between LUTs. Every value shown is read from the passed
 * adjustment, and every change is sent to the view model, so the sheet keeps no adjustment state
 * of its own.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.ImageAdjustment
import app.entitlement2.CommercialAccess
import app.access.LockType
import app.capture2.CaptureViewModel
import app.config.FeatureFlags
import app.appearance.ColorDefaults
import app.modifiers.sliderWidth
import app.scroll.rememberSheetScrollState
import app.scroll.sheetScroll
import app.ui.SettingsItem

@Composable
fun ColumnScope.AdjustSheetContent(
    mode: FilterType,
    viewModel: CaptureViewModel,
    onBack: () -> Unit,
    adjustment: ImageAdjustment,
    isEnabled: Boolean,
    itemWidth: Float,
    userState: MutableState<CommercialAccess>,
    isPaid: Boolean,
) {
    // The two padding calls add up to 8 dp on top and 40 dp at the bottom. The sheet scroll is
    // attached only in LUT mode, so this modifier does not make the BASIC column scrollable.
    val columnModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp, vertical = 8.dp)
        .padding(bottom = 32.dp)
        .then(if (mode == FilterType.LUT) Modifier.sheetScroll(rememberSheetScrollState()) else Modifier)
    Column(
        modifier = columnModifier
    ) {
        // Only BASIC takes this branch; every other mode, not just LUT, falls to the else branch
        // below.
        if (mode == FilterType.BASIC) {
            Text(
                text = stringResource(R.string.capture_filter),
                modifier = Modifier.padding(bottom = 12.dp),
                color = Color.White,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            // The quick-adjust panel and its divider and spacing appear only while the feature
            // flag returns true.
            if (FeatureFlags.isQuickAdjustEnabled()) {
                QuickAdjustPanel(viewModel, onBack)
                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(color = Color.White.copy(alpha = 0.1f))
                Spacer(modifier = Modifier.height(12.dp))
            }
            Text(
                text = stringResource(R.string.capture_enhancements),
                color = Color.White,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
            )
            Text(
                text = stringResource(R.string.capture_enhancements_subtitle),
                modifier = Modifier.padding(bottom = 10.dp),
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall
            )
            // The preset row gets the access tier for FILTER_PRESETS; reading userState.value
            // during composition recomposes the sheet when the caller replaces the access value.
            FilterPresetRow(adjustment, viewModel, userState.value.tierFor(LockType.FILTER_PRESETS))
            Spacer(modifier = Modifier.height(20.dp))
            val brightnessFactor = adjustment.brightness
            val brightnessIcon = ColorDefaults.brightnessIcon
            val brightnessLabel = stringResource(R.string.capture_brightness)
            // Maps brightness -0.5..0.5 onto 0..100 for display: 0 gives 50, -0.5 gives 0 and 0.5
            // gives 100, and toInt truncates, so 0.123 shows 62.
            val adjustedBrightness = (0.5f + adjustment.brightness) * 100
            val brightnessPercent = adjustedBrightness.toInt()
            // The slider reports the raw factor, not the percentage, and the view model gets that
            // factor unchanged.
            val onBrightnessValueChange: (Float) -> Unit = { viewModel.adjustBrightness(it) }
            // isEnabled reaches only the three sliders; it does not disable the preset row, reset
            // button or preset picker.
            AdjustmentSlider(
                icon = brightnessIcon, label = brightnessLabel, value = brightnessFactor, range = -0.5f..0.5f,
                valueText = "$brightnessPercent", onChange = onBrightnessValueChange, enabled = isEnabled, modifier = Modifier.sliderWidth(itemWidth),
            )
            val contrastFactor = adjustment.contrast
            val contrastIcon = ColorDefaults.contrastIcon
            val contrastLabel = stringResource(R.string.capture_contrast)
            // Maps contrast 0.5..2.0 onto 0..100: 0.5 gives 0, 1.25 gives 50 and 2.0 gives 100,
            // and a neutral 1.0 shows 33 after truncation.
            val adjustedContrast = (adjustment.contrast - 0.5f) / 1.5f * 100
            val contrastPercent = adjustedContrast.toInt()
            val onContrastValueChange: (Float) -> Unit = { viewModel.adjustContrast(it) }
            AdjustmentSlider(
                icon = contrastIcon, label = contrastLabel, value = contrastFactor, range = 0.5f..2.0f,
                valueText = "$contrastPercent", onChange = onContrastValueChange, enabled = isEnabled, modifier = Modifier.sliderWidth(itemWidth),
            )
            val saturationFactor = adjustment.saturation
            val saturationIcon = ColorDefaults.saturationIcon
            val saturationLabel = stringResource(R.string.capture_saturation)
            // Maps saturation 0..2 onto 0..100, so a factor of 1.0 shows 50.
            val adjustedSaturation = adjustment.saturation / 2.0f * 100
            val saturationPercent = adjustedSaturation.toInt()
            val onSaturationValueChange: (Float) -> Unit = { viewModel.adjustSaturation(it) }
            AdjustmentSlider(
                icon = saturationIcon, label = saturationLabel, value = saturationFactor, range = 0.0f..2.0f,
                valueText = "$saturationPercent", onChange = onSaturationValueChange, enabled = isEnabled, modifier = Modifier.sliderWidth(itemWidth),
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The reset goes through the view model, and the sliders change only once the caller
            // passes in a new adjustment.
            TextButton(
                onClick = { viewModel.resetEnhancement() },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(text = stringResource(R.string.editor_reset_button))
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(color = Color.White.copy(alpha = 0.1f))
            Spacer(modifier = Modifier.height(12.dp))
            PresetPicker()
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The library gets both the isPaid flag and the PAID_LUT tier read from the
                // current access value.
                LutLibraryScreen(viewModel, isPaid, userState.value.tierFor(LockType.PAID_LUT))
                HorizontalDivider(color = Color.White.copy(alpha = 0.1f))
                // Passes previous and next LUT actions, the three current factors as doubles in
                // the order brightness, contrast, saturation, and a callback that forwards each
                // change to onAdjustmentsChange.
                SettingsItem(
                    { viewModel.previousLut() },
                    { viewModel.nextLut() },
                    listOf(
                        adjustment.brightness.toDouble(),
                        adjustment.contrast.toDouble(),
                        adjustment.saturation.toDouble()
                    ),
                    { viewModel.onAdjustmentsChange(it) },
                )
            }
        }
    }
}
