/*
 * Re-invokes one of two composables with arguments captured at construction: kind 0 shows the
 * about screen content, and any other kind shows an icon title card. The incoming Int is ignored.
 * Instead, the stored changedFlags with its lowest bit set is passed through updateChangedFlags
 * and sent on.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.capture2.CaptureViewModel
import app.capture.ui2.AboutScreenKt
import app.onboarding.GuideViewModelActions
import app.onboarding.OnboardingScreensKt

class ComposeSlotFunction(
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val kind: Int // 0 = about screen content, else = icon title card
) : (Composer, Int) -> Unit {
    /**
     * c is passed straight through as the composer. The casts on the three captures throw if the
     * kind and the captured types do not match.
     */
    override fun invoke(c: Composer, i: Int) {
        when (kind) {
            0 -> {
                val vm = primary as CaptureViewModel
                val s = secondary as GuideViewModelActions
                AboutScreenKt.showContent(vm, s, tertiary as () -> Unit,
                    enabled, modifier,
                    c, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                val icon = primary as ImageVector
                val label = secondary as String
                val description = tertiary as String
                OnboardingScreensKt.IconTitleCard(
                    icon, label, description, enabled,
                    modifier, c, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
