/*
 * Gathers twenty-four numbered UI actions plus a default into one class. Each reads or writes a
 * single MutableState and then acts on the CaptureViewModel. The state holds a String for kinds 0
 * and 21, a DirectorState for kind 2, a number for kinds 9, 10, 13 and 14, and a Boolean where
 * other kinds cast it. Pairing a kind with the wrong state throws ClassCastException. Only kind 21
 * returns something other than Unit.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.android.CoerceUtils;
import app.capture.AvatarLibraryLoadTask;
import app.capture.CaptureMode;
import app.capture2.CaptureViewModel;
import app.capture.ProfileRequestCoroutine;
import app.capture3.CaptureEngineManager;
import app.capture3.HighlightDetector;
import app.director.DirectorState;
import app.firstrun.CaptureScreenKt;
import app.ui3.DialogContent;
import androidx.lifecycle.b0_2;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;
import java.util.Collection;
import java.util.List;

public final class SettingsToggleAction implements Function0 {
    public final int kind;
    public final MutableState $stateHolder;
    public final CaptureViewModel $viewModel;

    public SettingsToggleAction(CaptureViewModel captureViewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.$viewModel = captureViewModel;
        this.$stateHolder = mutableState;
    }

    @Override
    public final Object invoke() {
        AspectRatioTextureView invoke;
        int i = 0;
        Unit unit = Unit.INSTANCE;
        CaptureViewModel captureViewModel = this.$viewModel;
        MutableState mutableState = this.$stateHolder;
        switch (this.kind) {
            case 0:
                // Kind 0 clears the text state before resetting the recording state.
                mutableState.setValue("");
                captureViewModel.resetRecordingState();
                return unit;
            case 1:
                List list = FilterPanelKt.sortOrder;
                mutableState.setValue(Boolean.FALSE);
                captureViewModel.fileStore2.reset();
                return unit;
            case 2:
                // Kind 2 stops output when the director reports it active. Otherwise it hands the
                // view model and a CameraSettingsAction of kind 11 to e5.a_2.a.
                if (((DirectorState) mutableState.getValue()).isOutputActive()) {
                    captureViewModel.cameraManager.stopOutput();
                } else {
                    e5.a_2.a(captureViewModel, new CameraSettingsAction(captureViewModel, 11));
                }
                return unit;
            case 3:
                // Kind 3 stops the preview when the state is true and otherwise asks for it to
                // show once ready.
                if (((Boolean) mutableState.getValue()).booleanValue()) {
                    captureViewModel.stopPreview();
                } else {
                    captureViewModel.showPreviewWhenReady();
                }
                return unit;
            case 4:
                // The checkbox value is read before the confirm flow is given FALSE, and the mode
                // switch runs only when blockIfBusy returns false. FULL_RECORDING switches to
                // SILENT_REPLAY, and any other mode switches to FULL_RECORDING. The
                // skipModeSwitchConfirm key is passed only when the box was ticked.
                boolean booleanValue = ((Boolean) mutableState.getValue()).booleanValue();
                MutableStateFlow mutableStateFlow = captureViewModel.isConfirmShown;
                Boolean bool = Boolean.FALSE;
                mutableStateFlow.getClass();
                mutableStateFlow.i(null, bool);
                if (!captureViewModel.blockIfBusy()) {
                    if (booleanValue) {
                        c3.b_2.r(captureViewModel.prefs, "skipModeSwitchConfirm", true);
                    }
                    captureViewModel.switchMode(captureViewModel.captureModeFlow.getValue() == CaptureMode.FULL_RECORDING ? CaptureMode.SILENT_REPLAY : CaptureMode.FULL_RECORDING);
                }
                return unit;
            case 5:
                DialogContent.writeFlag(mutableState, true);
                // Kind 5 writes its flag first and launches AvatarLibraryLoadTask only when
                // navigationState is an empty collection.
                if (((Collection) captureViewModel.navigationState.getValue()).isEmpty()) {
                    d7.y_2.t(b0_2.i(captureViewModel), null, new AvatarLibraryLoadTask(captureViewModel, null), 3);
                }
                return unit;
            case 6:
                // Kinds 6, 7, 11, 12 and 15 share a pattern. The new value is the inverse of the
                // state; it is given to one HighlightDetector flow and passed under one hl
                // preference key. The MutableState itself is not written here.
                boolean booleanValue2 = !((Boolean) mutableState.getValue()).booleanValue();
                HighlightDetector highlightDetector = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow2 = highlightDetector.listening;
                mutableStateFlow2.getClass();
                mutableStateFlow2.i(null, Boolean.valueOf(booleanValue2));
                c3.b_2.r(captureViewModel.prefs, "hlVisualEnabled", booleanValue2);
                return unit;
            case 7:
                boolean booleanValue3 = ((Boolean) mutableState.getValue()).booleanValue();
                boolean z = !booleanValue3;
                HighlightDetector highlightDetector2 = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow3 = highlightDetector2.suppressed;
                mutableStateFlow3.getClass();
                mutableStateFlow3.i(null, Boolean.valueOf(z));
                // Billing is released only when the old value was true, that is, when this tap
                // turns the feature off.
                if (booleanValue3) {
                    captureViewModel.billing.release();
                }
                c3.b_2.r(captureViewModel.prefs, "hlOcrEnabled", z);
                return unit;
            case 8:
                // The state is flipped first and read back afterwards, so turning it on sets 5
                // random minutes and turning it off sets 0.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                CaptureViewModel captureViewModel2 = captureViewModel;
                if (((Boolean) mutableState.getValue()).booleanValue()) {
                    i = 5;
                }
                captureViewModel2.setHighlightRandomMinutes(i);
                return unit;
            case 9:
                // Kinds 9 and 10 step the minute count by one within 1 to 30. A decrement does
                // nothing at 1 and an increment does nothing at 30, while 5 becomes 4 or 6.
                if (((Number) mutableState.getValue()).intValue() > 1) {
                    captureViewModel.setHighlightRandomMinutes(((Number) mutableState.getValue()).intValue() - 1);
                }
                return unit;
            case 10:
                if (((Number) mutableState.getValue()).intValue() < 30) {
                    captureViewModel.setHighlightRandomMinutes(((Number) mutableState.getValue()).intValue() + 1);
                }
                return unit;
            case 11:
                boolean booleanValue4 = !((Boolean) mutableState.getValue()).booleanValue();
                HighlightDetector highlightDetector3 = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow4 = highlightDetector3.detecting;
                mutableStateFlow4.getClass();
                mutableStateFlow4.i(null, Boolean.valueOf(booleanValue4));
                c3.b_2.r(captureViewModel.prefs, "hlAutoSave", booleanValue4);
                return unit;
            case 12:
                boolean booleanValue5 = !((Boolean) mutableState.getValue()).booleanValue();
                HighlightDetector highlightDetector4 = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow5 = highlightDetector4.rateLimitEnabled;
                mutableStateFlow5.getClass();
                mutableStateFlow5.i(null, Boolean.valueOf(booleanValue5));
                c3.b_2.r(captureViewModel.prefs, "hlHourlyLimitEnabled", booleanValue5);
                return unit;
            case 13:
                // Kinds 13 and 14 step the hourly limit within 1 to 100. The flow gets the value
                // clamped by coerceInInt while prefs store the unclamped one, but the guards keep
                // both in range. So 2 becomes 1, and an increment leaves 100 as it is.
                if (((Number) mutableState.getValue()).intValue() > 1) {
                    int intValue = ((Number) mutableState.getValue()).intValue() - 1;
                    HighlightDetector highlightDetector5 = captureViewModel.highlightController;
                    highlightDetector5.getClass();
                    Integer valueOf = Integer.valueOf(CoerceUtils.coerceInInt(intValue, 1, 100));
                    MutableStateFlow mutableStateFlow6 = highlightDetector5.maxPerHour;
                    mutableStateFlow6.getClass();
                    mutableStateFlow6.i(null, valueOf);
                    captureViewModel.prefs.edit().putInt("hlHourlyLimitCount", intValue).apply();
                }
                return unit;
            case 14:
                if (((Number) mutableState.getValue()).intValue() < 100) {
                    int intValue2 = ((Number) mutableState.getValue()).intValue() + 1;
                    HighlightDetector highlightDetector6 = captureViewModel.highlightController;
                    highlightDetector6.getClass();
                    Integer valueOf2 = Integer.valueOf(CoerceUtils.coerceInInt(intValue2, 1, 100));
                    MutableStateFlow mutableStateFlow7 = highlightDetector6.maxPerHour;
                    mutableStateFlow7.getClass();
                    mutableStateFlow7.i(null, valueOf2);
                    captureViewModel.prefs.edit().putInt("hlHourlyLimitCount", intValue2).apply();
                }
                return unit;
            case 15:
                boolean booleanValue6 = !((Boolean) mutableState.getValue()).booleanValue();
                HighlightDetector highlightDetector7 = captureViewModel.highlightController;
                MutableStateFlow mutableStateFlow8 = highlightDetector7.armed;
                mutableStateFlow8.getClass();
                mutableStateFlow8.i(null, Boolean.valueOf(booleanValue6));
                c3.b_2.r(captureViewModel.prefs, "hlAudioEnabled", booleanValue6);
                return unit;
            case 16:
                mutableState.setValue(Boolean.TRUE);
                captureViewModel.loadInitialState();
                return unit;
            case 17:
                DialogContent.writeFlag(mutableState, false);
                captureViewModel.getClass();
                // Kind 17 clears the flag, then passes the AVATAR_RESET_FAILED key and a
                // ProfileRequestCoroutine of kind 1 to fetchAccountEntitlement.
                captureViewModel.fetchAccountEntitlement("AVATAR_RESET_FAILED", new ProfileRequestCoroutine(1, captureViewModel, null));
                return unit;
            case 18:
                mutableState.setValue(Boolean.FALSE);
                captureViewModel.logout();
                return unit;
            case 19:
                // Kind 19 toggles the panel only when isChecked reports the state as set.
                if (CaptureScreenKt.isChecked(mutableState)) {
                    captureViewModel.togglePanel();
                }
                return unit;
            case 20:
                captureViewModel.toggleFlashHud();
                int i2 = CaptureScreenKt.DEFAULT_FLAG;
                // Kind 20 toggles the HUD first and only then sets the state to true.
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 21:
                // Kind 21 returns the UVC engine's texture view only when the string state passes
                // the b7.h_2.n check against UVC and the preview-ready flow holds true. Every
                // other path returns null.
                if (b7.h_2.n((String) mutableState.getValue(), "UVC", false)) {
                    CaptureEngineManager captureEngineManager = captureViewModel.recorder;
                    invoke = ((Boolean) ((MutableStateFlow) captureEngineManager.uvcEngine.cameraState.previewReady).getValue()).booleanValue() ? captureEngineManager.uvcEngine.textureView : null;
                } else {
                    invoke = null;
                }
                return invoke;
            case 22:
                captureViewModel.markReviewPrompted();
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 23:
                // Kind 23 and the default both clear the flag before their view model call, and
                // the default also handles any kind above 23.
                CaptureScreenKt.setFlag(mutableState, false);
                captureViewModel.startSession(null);
                return unit;
            default:
                CaptureScreenKt.setFlag(mutableState, false);
                captureViewModel.setSimpleLayout(false);
                return unit;
        }
    }
}
