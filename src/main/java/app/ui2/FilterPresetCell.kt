/*
 * Renders one cell of a lazy list of filter presets: a round icon button above a small label. The
 * cell looks up its entry by index and marks it selected when the current adjustment's brightness,
 * contrast and saturation all equal the preset's. It dims the other presets while hideStandard is
 * false. Clicking the circle passes the preset to the view model's applyFilterPreset.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture2.CaptureViewModel
import app.theme.Accent
import com.brariria.capturestudio.capture.FilterPreset
import com.brariria.capturestudio.capture.ImageAdjustment

class FilterPresetCell(
    private val filters: List<PresetIcon>,
    private val adjustment: ImageAdjustment,
    private val hideStandard: Boolean,
    private val onSelect: CaptureViewModel
) {
    /**
     * The index must lie within filters, or the list lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = filters[index]
        // Selection is decided by value rather than by preset identity. Two presets with equal
        // brightness, contrast and saturation both show as selected. A manual adjustment that
        // happens to match a preset also lights it up.
        val selected = adjustment.brightness == item.preset.brightness &&
            adjustment.contrast == item.preset.contrast &&
            adjustment.saturation == item.preset.saturation
        // With hideStandard false, every preset except STANDARD is drawn at alpha 0.5. With it
        // true, nothing is dimmed. Alpha does not block input, so dimmed cells still respond to
        // clicks.
        val dimmed = !hideStandard && item.preset != FilterPreset.STANDARD

        Column(
            modifier = Modifier.alpha(if (dimmed) 0.5f else 1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A selected cell gets an accent fill plus a 2 dp accent ring. Otherwise the cell gets
            // a faint onSurface fill at 10% alpha and no ring.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(
                        if (selected) Accent
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                    )
                    .then(if (selected) Modifier.border(2.dp, Accent, CircleShape) else Modifier)
                    .clickable { onSelect.applyFilterPreset(item.preset) },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    // Presets without their own color fall back to the theme's content color.
                    tint = if (selected) {
                        // A Color.Unspecified tint applies no color filter, so a selected icon
                        // keeps its own colors on the accent fill.
                        Color.Unspecified
                    } else if (item.bgColor == Color.Unspecified) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        item.bgColor
                    }
                )
            }
            Spacer(Modifier.height(4.dp))
            // The label comes from the preset's string resource at a fixed 10 sp. Selection
            // switches it to the accent color and bold weight.
            Text(
                text = stringResource(item.preset.nameResId),
                color = if (selected) Accent else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            )
        }
    }
}
