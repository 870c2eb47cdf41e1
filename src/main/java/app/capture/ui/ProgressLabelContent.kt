/*
 * Draws a progress chip inside AnimatedVisibility. It reads the float state, so the chip follows
 * progress changes. Kind 0 uses ProgressIcon and any other kind uses SecondaryProgressIcon, and
 * both pass the raw value plus a percentage text.
 */
package app.capture.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import app.capture.ui2.InfoPanels
import app.capture.ui2.ProgressIcon
import app.capture.ui2.SecondaryProgressIcon

/** AnimatedVisibility 内的进度标签:图标、进度值与百分比文字;kind 决定图标。 */
class ProgressLabelContent(val progress: MutableFloatState, val kind: Int) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(visibility: AnimatedVisibilityScope, composer: Composer, flags: Int) {
        when (kind) {
            0 -> {
                val icon = ProgressIcon
                // The percentage is truncated toward zero. For example, 0.456 becomes 45.6 and
                // shows "45%", while 1.0 shows "100%". The changed flags passed on are 0.
                InfoPanels.LabelChip(icon, progress.floatValue, "${(progress.floatValue * 100).toInt()}%", composer, 0)
            }
            else -> {
                val icon = SecondaryProgressIcon
                InfoPanels.LabelChip(icon, progress.floatValue, "${(progress.floatValue * 100).toInt()}%", composer, 0)
            }
        }
    }
}
