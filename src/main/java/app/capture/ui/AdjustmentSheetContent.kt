/*
 * Builds the image adjustment sheet: a title, the preset list, sliders for brightness, contrast
 * and saturation, and a reset button. The sheet keeps no state of its own. Every value shown is
 * read from adjustment, and every change or reset goes to the matching viewModel method. The
 * sliders and the preset list take the same enabled flag, and each slider is faded by sliderAlpha.
 */
package app.capture.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.capture.ui2.ContrastIcons
import app.capture.ui2.FilterPanels.drawPresetItem as AdjustmentSlider
import app.capture.ui2.FilterPanels.drawPresetList
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.ImageAdjustment

/**
 * Every slider and the preset list follow [enabled], read at each composition, so toggling
 * it enables or disables the whole sheet together.
 */
@Composable
internal fun AdjustmentSheetContent(
    adjustment: ImageAdjustment,
    viewModel: CaptureViewModel,
    sliderAlpha: Float,
    enabled: Boolean,
) {
        // The two padding calls add up, so the bottom inset is 8dp plus 32dp, which is 40dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .padding(bottom = 32.dp)
        ) {
            Text(
                text = stringResource(R.string.adjustments_title),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                color = Color.White,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            // The preset list gets enabled but not the sliderAlpha fade that the sliders get.
            drawPresetList(adjustment, viewModel, enabled)
            Spacer(Modifier.height(20.dp))
            // The label maps the range -0.5 to 0.5 onto 0 to 100 by shifting it up by 0.5. For
            // example, brightness 0.1 gives 0.6 × 100, which shows as "60". toInt truncates rather
            // than rounds.
            AdjustmentSlider(
                Icons.Filled.Brightness6,
                stringResource(R.string.adjustments_brightness),
                adjustment.brightness,
                -0.5f..0.5f,
                ((adjustment.brightness + 0.5f) * 100).toInt().toString(),
                { viewModel.adjustBrightness(it) },
                enabled,
                Modifier.alpha(sliderAlpha)
            )
            // The contrast range 0.5 to 2.0 spans 1.5, so the label is (contrast - 0.5) / 1.5 ×
            // 100. The default-looking value 1.0 therefore shows "33", not 50.
            AdjustmentSlider(
                ContrastIcons.getContrastIcon(),
                stringResource(R.string.adjustments_contrast),
                adjustment.contrast,
                0.5f..2.0f,
                ((adjustment.contrast - 0.5f) / 1.5f * 100).toInt().toString(),
                { viewModel.adjustContrast(it) },
                enabled,
                Modifier.alpha(sliderAlpha)
            )
            // Saturation 0 to 2 is halved into a percentage, so saturation 1.0 shows "50".
            AdjustmentSlider(
                Icons.Filled.InvertColors,
                stringResource(R.string.adjustments_saturation),
                adjustment.saturation,
                0.0f..2.0f,
                (adjustment.saturation / 2.0f * 100).toInt().toString(),
                { viewModel.adjustSaturation(it) },
                enabled,
                Modifier.alpha(sliderAlpha)
            )
            Spacer(Modifier.height(12.dp))
            // The reset button is not given enabled, so it stays clickable whatever enabled says.
            TextButton(
                onClick = { viewModel.resetAdjustments() },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(stringResource(R.string.editor_reset_button))
            }
        }
}
