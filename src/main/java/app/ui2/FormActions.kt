package app.ui2

import app.capture2.CaptureViewModel
import app.ui3.LoginScreen

/**
 * Click handler whose action is chosen by [actionIndex]:
 *
 *  - 0 → set the flag, store "web" and start on the view model
 *  - 1 → toggle the boolean in [presetsVisible], clear [pendingPresetName] and reset
 *  - others → save the trimmed, non-blank name typed into [presetsVisible] and clear the input
 */
internal class FormActions(
    private val viewModel: CaptureViewModel,
    private val presetsVisible: U.W_2<Any?>,
    private val pendingPresetName: U.W_2<Any?>,
    private val actionIndex: Int
) : () -> Unit {
    override operator fun invoke() {
        when (actionIndex) {
            0 -> {
                LoginScreen.markTrue(presetsVisible)
                pendingPresetName.value = "web"
                // Both states are set before recording starts.
                viewModel.startRecording(null, 11)
            }
            1 -> {
                // Throws ClassCastException if the stored value is not a Boolean.
                presetsVisible.value = !(presetsVisible.value as Boolean)
                pendingPresetName.value = ""
                viewModel.resetRecordingState()
            }
            else -> {
                // Ignore blank names
                if (!b7.h_2.x(presetsVisible.value as String)) {
                    // Hands the b7.h_2.T form of the text to highlightController before
                    // savePresets, so the save includes it.
                    viewModel.highlightController.s(b7.h_2.T(presetsVisible.value as String).toString())
                    viewModel.savePresets()
                    // Inputs are cleared only after a save; blank text leaves both states
                    // unchanged.
                    presetsVisible.value = ""
                    pendingPresetName.value = false
                }
            }
        }
    }
}
