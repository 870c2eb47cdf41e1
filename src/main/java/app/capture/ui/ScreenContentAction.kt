/*
 * Composable lambda that renders a section from the same view model and dismiss callback: the
 * verification footer for kind 0, the settings section for kind 1 and the filter and adjust panel
 * otherwise. Each branch passes the stored flags with the lowest bit set, not the incoming changed
 * value.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.capture2.CaptureViewModel
import app.capture.ui2.SettingsSectionKt
import app.capture.ui2.VerificationFooter

class ScreenContentAction(
    val viewModel: CaptureViewModel,
    val onDismiss: () -> Unit,
    val flags: Int,
    val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> VerificationFooter.show(viewModel, onDismiss, composer, updateChangedFlags(flags or 1))
            1 -> SettingsSectionKt.updateSettingsSection(viewModel, onDismiss, composer, updateChangedFlags(flags or 1))
            else -> SettingsSectionKt.FilterAndAdjustPanel(viewModel, onDismiss, composer, updateChangedFlags(flags or 1))
        }
    }
}
