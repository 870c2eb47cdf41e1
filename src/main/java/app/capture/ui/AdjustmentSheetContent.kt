package app.capture.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.capture.effects.withTint
import app.capture.ui2.AdjustmentSlider
import app.capture.ui2.ContrastIcons
import app.capture.ui2.drawPresetList
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.ImageAdjustment

internal class AdjustmentSheetContent(
    private val adjustment: ImageAdjustment,
    private val viewModel: CaptureViewModel,
    private val tint: Float,
    private val enabledState: MutableState<Boolean>
) : kotlin.jvm.functions.Function3<androidx.compose.foundation.layout.ColumnScope, androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * Every slider and the preset list follow enabledState, read at each composition, so toggling
     * it enables or disables the whole sheet together.
     */
    override fun invoke(p1: androidx.compose.foundation.layout.ColumnScope, p2: androidx.compose.runtime.Composer, p3: Int) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .padding(bottom = 32.dp)
        ) {
            Text(
                text = stringResource(R.string.adjustments_title),
                style = MaterialTheme.typography.h.copy(fontWeight = FontWeight.E),
                color = Color.e,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            drawPresetList(adjustment, viewModel, enabledState.value)
            Spacer(Modifier.g(20.dp))
            // Label maps -0.5..0.5 onto 0..100, so 0.0 shows "50" and -0.5 shows "0"; toInt
            // truncates fractions.
            AdjustmentSlider(
                Icons.Filled.Brightness6,
                stringResource(R.string.adjustments_brightness),
                adjustment.brightness,
                -0.5f..0.5f,
                ((adjustment.brightness + 0.5f) * 100).toInt().toString(),
                AdjustmentValueSetter(viewModel, 0),
                enabledState.value,
                Modifier.withTint(tint)
            )
            // Label maps 0.5..2.0 onto 0..100: contrast 1.0 gives 0.5 / 1.5 * 100 = 33.3, shown as
            // "33".
            AdjustmentSlider(
                ContrastIcons.icon(),
                stringResource(R.string.adjustments_contrast),
                adjustment.contrast,
                0.5f..2.0f,
                ((adjustment.contrast - 0.5f) / 1.5f * 100).toInt().toString(),
                AdjustmentValueSetter(viewModel, 1),
                enabledState.value,
                Modifier.withTint(tint)
            )
            // Label maps 0.0..2.0 onto 0..100, so saturation 1.0 shows "50" and 2.0 shows "100".
            AdjustmentSlider(
                Icons.Filled.InvertColors,
                stringResource(R.string.adjustments_saturation),
                adjustment.saturation,
                0.0f..2.0f,
                (adjustment.saturation / 2.0f * 100).toInt().toString(),
                AdjustmentValueSetter(viewModel, 2),
                enabledState.value,
                Modifier.withTint(tint)
            )
            Spacer(Modifier.g(12.dp))
            S.s0_2.m(
                ViewModelClickAction(viewModel, 0),
                Modifier.align(Alignment.CenterHorizontally),
                content = AdjustmentSheetSingletons.buttonContent
            )
        }
    }
}
