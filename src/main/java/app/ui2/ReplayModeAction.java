/*
 * A no-argument action that works on the CaptureViewModel using the stored StatusHudState. The
 * model int chooses between switching the capture mode and starting or stopping the preview.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture.CaptureMode;
import app.capture2.CaptureViewModel;

public final class ReplayModeAction implements Function0 {
    public final CaptureViewModel captureViewModel;
    public final StatusHudState content;
    public final int model;

    public ReplayModeAction(StatusHudState statusHudState, CaptureViewModel captureViewModel, int i) {
        this.model = i;
        this.content = statusHudState;
        this.captureViewModel = captureViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.model) {
            case 0:
                // Switches to the opposite mode: SILENT_REPLAY when fullRecordingMode is set, and
                // FULL_RECORDING otherwise.
                this.captureViewModel.switchMode(this.content.fullRecordingMode ? CaptureMode.SILENT_REPLAY : CaptureMode.FULL_RECORDING);
                break;
            default:
                HudDirectorInfo directorInfo = this.content.directorInfo;
                // A null directorInfo counts as not editing, so that case falls through to
                // showPreviewWhenReady.
                if (directorInfo != null && directorInfo.editing) {
                    this.captureViewModel.stopPreview();
                } else {
                    this.captureViewModel.showPreviewWhenReady();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
