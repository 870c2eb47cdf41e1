/*
 * Click handler for recording mode controls. Kind 1 triggers a manual replay or a highlight save,
 * and every other kind requests silent replay or full recording mode; silentReplay makes the
 * choice in both cases.
 */
package app.capture.ui

import app.capture2.CaptureViewModel
import app.capture2.RecordingMode

class ViewModelAction2(
    val kind: Int,
    val viewModel: CaptureViewModel,
    val silentReplay: Boolean
) : () -> Unit {
    /**
     * The two-argument form fixes kind to 0, the mode change request.
     */
    constructor(viewModel: CaptureViewModel, silentReplay: Boolean) : this(0, viewModel, silentReplay)

    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.requestModeChange(
                    if (silentReplay) RecordingMode.SILENT_REPLAY else RecordingMode.FULL_RECORDING
                )
            }
            1 -> {
                if (silentReplay) viewModel.handleManualReplay() else viewModel.manualHighlightSave()
            }
            else -> {
                viewModel.requestModeChange(
                    if (silentReplay) RecordingMode.SILENT_REPLAY else RecordingMode.FULL_RECORDING
                )
            }
        }
    }
}
