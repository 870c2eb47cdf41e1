/*
 * Holds every argument of a drawPresetItem call, so that the call can be replayed later as a
 * (Composer, Int) lambda with the same values.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.capture.ui2.drawPresetItem

// 带图标标签 + 值的 PresetItem 委托
internal class LabeledValueContent(
    val icon: ImageVector,
    val label: String,
    val value: Float,
    val valueRange: ClosedFloatingPointRange<Float>,
    val displayValue: String,
    val onValueChange: (Float) -> Unit,
    val enabled: Boolean,
    val modifier: Modifier,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Forwards the stored fields in order and ignores the incoming changed argument; it passes
        // the captured flags, with the low bit set, through updateChangedFlags.
        drawPresetItem(
            icon,
            label,
            value,
            valueRange,
            displayValue,
            onValueChange,
            enabled,
            modifier,
            composer,
            updateChangedFlags(changedFlags or 1),
        )
    }
}
