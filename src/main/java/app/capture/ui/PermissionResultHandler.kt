/*
 * Acts as a one-argument callback whose behaviour is fixed by kind. Kind 0 gates the highlight
 * toggle on the boolean state. Kind 1 reads the argument as a permission-result map. Any other
 * kind toggles the mute guard when readRecordingFlag(state) is true.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.onboarding.readRecordingFlag

// Permission result / toggle-gate handlers: 按 kind 委托到对应的回调逻辑
internal class PermissionResultHandler(
    val viewModel: CaptureViewModel,
    val state: MutableState<Boolean>,
    val kind: Int,
) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                if (state.value) {
                    viewModel.toggleHighlight()
                } else {
                    viewModel.showLockedFeatureHint("highlight")
                }
            }
            1 -> {
                val map = value as Map<*, *>
                // An empty map yields true, and a non-Boolean value throws ClassCastException. USB
                // devices are refreshed only when every entry is true.
                val all = map.values.all { it as Boolean }
                state.value = all
                if (state.value) {
                    viewModel.usbMonitor.refresh()
                }
            }
            else -> {
                if (readRecordingFlag(state)) {
                    viewModel.toggleMuteGuard()
                }
            }
        }
    }
}
