/*
 * A click callback whose kind picks a CaptureViewModel action driven by the stored flag. Kinds 0
 * and 1 switch the recording mode, using silent replay when enabled and full recording otherwise.
 * Kind 2, which the two-argument constructor also sets, replays when enabled and otherwise starts
 * a highlight capture. Every other kind passes the flag to setSimpleLayout.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.capture.RecordingMode;
import app.result.Unit;
import functions.Callback;

public final class RecordingAction implements Callback {
    // Selects which view model action runs.
    public final int kind;
    public final CaptureViewModel viewModel;
    public final boolean enabled;

    public RecordingAction(CaptureViewModel captureViewModel, boolean enabled, int kind) {
        this.kind = kind;
        this.viewModel = captureViewModel;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // For example, enabled true gives SILENT_REPLAY and false gives FULL_RECORDING.
                RecordingMode mode = this.enabled ? RecordingMode.SILENT_REPLAY : RecordingMode.FULL_RECORDING;
                this.viewModel.switchMode(mode);
                break;
            case 1:
                RecordingMode mode2 = this.enabled ? RecordingMode.SILENT_REPLAY : RecordingMode.FULL_RECORDING;
                this.viewModel.switchMode(mode2);
                break;
            case 2:
                if (this.enabled) {
                    this.viewModel.replay();
                    break;
                } else {
                    this.viewModel.startHighlightCapture();
                    break;
                }
            case 3:
                this.viewModel.setSimpleLayout(this.enabled);
                break;
            case 4:
                this.viewModel.setSimpleLayout(this.enabled);
                break;
            default:
                this.viewModel.setSimpleLayout(this.enabled);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * The parameter order is swapped relative to the three-argument constructor, and kind is fixed
     * at 2.
     */
    public RecordingAction(boolean enabled, CaptureViewModel captureViewModel) {
        this.kind = 2;
        this.enabled = enabled;
        this.viewModel = captureViewModel;
    }
}
