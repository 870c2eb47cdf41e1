/*
 * Collects the view model's commands with a kind-0 GuideFlowCollector, so commands update
 * showGuide and isFromButton gates the retry; it suspends for as long as collection runs.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel

/** Корутина, собирающая команды ViewModel для onboarding-гайда. */
class LaunchFlowCoroutine(
    val viewModel: CaptureViewModel,
    val showGuide: MutableState<Boolean>,
    val isFromButton: MutableState<Boolean>
) {
    suspend fun invokeSuspend() {
        val collector = GuideFlowCollector(viewModel, showGuide, isFromButton, 0)
        viewModel.commands.collect(collector)
    }
}
