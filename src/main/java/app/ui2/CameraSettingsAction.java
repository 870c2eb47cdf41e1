/*
 * Packs thirty parameterless actions into one Function0 type. Each instance binds a
 * CaptureViewModel and an integer kind, and invoke dispatches on kind to the matching view model
 * call. Several kinds share a target: 1 and 10 both toggle highlights, and 2 and 15 both set the
 * zoom level. Any kind outside 0 to 28, negatives included, falls to the default branch. Every
 * branch returns Unit except kind 20, which hands back the feature check's result.
 */
package app.ui2;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.util.Log;
import app.capture2.CaptureViewModel;
import app.capture.RecordingMode;
import app.capture3.HighlightDetector;
import app.capture3.VideoResolution;
import app.entitlement2.AdbControlType;
import app.lut.PortraitAdjustments;
import app.lut.PreviewController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraSettingsAction implements Function0 {
    // Selects which view model action this instance runs.
    public final int kind;
    /**
     * The view model every branch acts on; invoke reads it once into a local before dispatching.
     */
    public final CaptureViewModel owner;

    public CameraSettingsAction(CaptureViewModel captureViewModel, int i) {
        this.kind = i;
        this.owner = captureViewModel;
    }

    @Override
    public final Object invoke() {
        CaptureViewModel captureViewModel = this.owner;
        switch (this.kind) {
            case 0:
                // The feature check's result is discarded here, while kind 20 returns the result
                // of its own check to the caller.
                captureViewModel.isFeatureAllowed("composition-guides", AdbControlType.COMPOSITION_GUIDES);
                return Unit.INSTANCE;
            case 1:
                captureViewModel.toggleHighlights();
                return Unit.INSTANCE;
            case 2:
                // Reads the flow's current value at call time and passes it as the zoom level. The
                // cast throws ClassCastException if the flow holds a non-Number, and intValue
                // narrows wider types, so 3.7 would become 3.
                captureViewModel.setZoomLevel(((Number) captureViewModel.upgradeCountFlow.getValue()).intValue());
                return Unit.INSTANCE;
            case 3:
                captureViewModel.toggleDebugOverlay();
                return Unit.INSTANCE;
            case 4:
                captureViewModel.toggleBatteryMode();
                return Unit.INSTANCE;
            case 5:
                captureViewModel.toggleGrid();
                return Unit.INSTANCE;
            case 6:
                captureViewModel.replay();
                return Unit.INSTANCE;
            case 7:
                captureViewModel.toggleMute();
                return Unit.INSTANCE;
            case 8:
                captureViewModel.toggleRecordingPause();
                return Unit.INSTANCE;
            case 9:
                captureViewModel.toggleRecordingPause();
                return Unit.INSTANCE;
            case 10:
                captureViewModel.toggleHighlights();
                return Unit.INSTANCE;
            case 11:
                captureViewModel.startCapture();
                return Unit.INSTANCE;
            case 12:
                captureViewModel.toggleDebugOverlay();
                return Unit.INSTANCE;
            case 13:
                captureViewModel.toggleBatteryMode();
                return Unit.INSTANCE;
            case 14:
                captureViewModel.startSession(null);
                return Unit.INSTANCE;
            case 15:
                captureViewModel.setZoomLevel(((Number) captureViewModel.upgradeCountFlow.getValue()).intValue());
                return Unit.INSTANCE;
            case 16:
                captureViewModel.startCapture();
                return Unit.INSTANCE;
            case 17:
                // Clear the detected highlights and reset both counters.
                HighlightDetector highlightDetector = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow = highlightDetector.highlightEvents;
                F6.w_2 emptyList = F6.w_2.g;
                // getClass() serves only as a null check: a null flow throws NullPointerException
                // here, before that flow's own update runs.
                mutableStateFlow.getClass();
                mutableStateFlow.i(null, emptyList);
                Integer numValueOf = 0;
                MutableStateFlow mutableStateFlow2 = highlightDetector.highlightCount;
                mutableStateFlow2.getClass();
                mutableStateFlow2.i(null, numValueOf);
                // Logged under the HighlightDetector tag once both detector flows are updated, and
                // before the view model's cameraPaused flow is zeroed.
                Log.d("HighlightDetector", "高光事件已清空");
                Integer numValueOf2 = 0;
                MutableStateFlow mutableStateFlow3 = captureViewModel.cameraPaused;
                mutableStateFlow3.getClass();
                mutableStateFlow3.i(null, numValueOf2);
                // The text comes from a string resource looked up through getString2 and goes out
                // through showError; kind 24 reports its reset the same way.
                captureViewModel.showError(captureViewModel.getString2(2131890048));
                return Unit.INSTANCE;
            case 18:
                captureViewModel.launchRefresh();
                return Unit.INSTANCE;
            case 19:
                MutableStateFlow mutableStateFlow4 = captureViewModel.isConfirmShown;
                Boolean bool = Boolean.FALSE;
                mutableStateFlow4.getClass();
                mutableStateFlow4.i(null, bool);
                return Unit.INSTANCE;
            case 20:
                // The only branch whose return value is not Unit, so a caller that needs the
                // answer must use this kind rather than kind 0.
                return captureViewModel.isFeatureAllowed("portrait-beauty", AdbControlType.PORTRAIT_BEAUTY);
            case 21:
                PreviewController previewController = PreviewController.INSTANCE;
                // Passes zero strength and a zeroed PortraitAdjustments, and the third argument
                // says whether PORTRAIT_BEAUTY is currently held.
                PreviewController.applyPortraitAdjustments(0.0f, new PortraitAdjustments(0.0f, 0.0f, 15), captureViewModel.hasFeature(AdbControlType.PORTRAIT_BEAUTY));
                return Unit.INSTANCE;
            case 22:
                captureViewModel.resetProfile();
                captureViewModel.refreshPlan(true);
                return Unit.INSTANCE;
            case 23:
                captureViewModel.startSession(null);
                return Unit.INSTANCE;
            case 24:
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the message that follows does not wait for storage and a read
                // straight after already sees 0.
                captureViewModel.prefs.edit().putLong("totalPlayTime", 0L).apply();
                captureViewModel.showError(captureViewModel.getString2(2131890119));
                return Unit.INSTANCE;
            case 25:
                // Kinds 25 and 26 differ only in the RecordingMode they pass to switchMode.
                captureViewModel.switchMode(RecordingMode.FULL_RECORDING);
                return Unit.INSTANCE;
            case 26:
                captureViewModel.switchMode(RecordingMode.SILENT_REPLAY);
                return Unit.INSTANCE;
            case 27:
                // Kinds 27 and 28 differ only in the VideoResolution they pass to
                // releaseCameraResources: 720p for 27 and 1080p for 28.
                captureViewModel.releaseCameraResources(VideoResolution.HD_720P);
                return Unit.INSTANCE;
            case 28:
                captureViewModel.releaseCameraResources(VideoResolution.HD_1080P);
                return Unit.INSTANCE;
            default:
                // Reached by every kind without its own case, so an unexpected kind reloads the
                // initial state instead of failing.
                captureViewModel.loadInitialState();
                return Unit.INSTANCE;
        }
    }
}
