/*
 * Lets a screen composable be re-invoked as a (Composer, Int) lambda. It holds both view models
 * and the changed flags captured earlier. Kind 0 redraws SettingsScreen, and every other kind
 * redraws AboutScreen.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.AboutScreen
import app.capture.ui2.SettingsScreen
import app.capture2.CaptureViewModel
import app.onboarding.GuideViewModelActions

// 按 kind 重新调用 SettingsScreen 或 AboutScreen
internal class ViewModelActionLambda(
    val viewModel: CaptureViewModel,
    val guideViewModel: GuideViewModelActions,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The changed argument is ignored; both branches pass the stored flags, with the low bit set,
     * through updateChangedFlags.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                SettingsScreen(
                    viewModel = viewModel,
                    guideViewModel = guideViewModel,
                    composer = composer,
                    changed = updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                AboutScreen(
                    viewModel = viewModel,
                    guideViewModel = guideViewModel,
                    composer = composer,
                    changed = updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
