/*
 * Coroutine body that moves a CaptureViewModel into or out of battery-saving mode. When saving
 * turns on, it saves whether replay and highlight detection were active into the view model's
 * replayEnabled and highlightEnabled fields. If the capture engine is running, it switches audio
 * passthrough to the BATTERY profile, then stops replay and turns highlight detection off. When
 * saving turns off, it switches audio back to STANDARD and restarts only the features those saved
 * fields mark, writing their enabled flags to SharedPreferences. Any exception is logged and
 * reported instead of rethrown, so the coroutine always completes with Unit.
 */
package app.capture2;

import app.capture3.AudioPassthrough;
import app.capture3.CaptureEngineManager;
import app.capture3.HighlightDetector;
import app.capture.PowerProfile;
import app.capture.ReplayManager;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Two-argument suspend function: the first argument is the CoroutineScope and the second the
 * Continuation, while the boolean fixed at construction picks which direction the toggle runs.
 */
public final class BatterySaveModeToggle extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the receiver passed to create, which invokeSuspend reads back as a CoroutineScope.
     */
    public Object L$0;
    public final boolean batterySaveEnabled;
    public final CaptureViewModel viewModel;

    public BatterySaveModeToggle(boolean batterySaveEnabled, CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.batterySaveEnabled = batterySaveEnabled;
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance with the same flag and view model, and the receiver is
        // stored on it before it is returned.
        BatterySaveModeToggle batterySaveModeToggle = new BatterySaveModeToggle(this.batterySaveEnabled, this.viewModel, continuation);
        batterySaveModeToggle.L$0 = obj;
        return batterySaveModeToggle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Launch entry point: builds a new instance through create and runs its body at once, with
        // Unit as the resumed value.
        return ((BatterySaveModeToggle) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resumed value is a failure, before any view model state is touched.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try {
            CaptureViewModel captureViewModel = this.viewModel;
            if (this.batterySaveEnabled) {
                ReplayManager replayManager = captureViewModel.replayManager;
                AudioPassthrough audioPassthrough = captureViewModel.audioController;
                HighlightDetector highlightDetector = captureViewModel.highlightDetector;
                // Remember what was running so it can be restored when battery saving ends
                captureViewModel.replayEnabled = ((Boolean) ((t6.L_2) replayManager.state.isActive).getValue()).booleanValue();
                // The highlight flag is captured before the stop calls below; reading it after
                // them would record false, and nothing would be restored when saving ends.
                captureViewModel.highlightEnabled = ((Boolean) ((t6.L_2) highlightDetector.state.isActive).getValue()).booleanValue();
                // Audio is reconfigured only while the capture engine reports active; with the
                // engine idle, the profile is left as it is.
                if (((Boolean) ((t6.L_2) captureViewModel.captureEngine.state.isActive).getValue()).booleanValue()) {
                    // The profile is applied before restart, so the restarted passthrough runs
                    // under BATTERY.
                    audioPassthrough.validateDeviceState(PowerProfile.BATTERY);
                    audioPassthrough.restart();
                }
                // Replay state is read again here, so stopReplay is called only when replay is
                // active at this point.
                if (((Boolean) ((t6.L_2) replayManager.state.isActive).getValue()).booleanValue()) {
                    replayManager.stopReplay();
                }
                if (((Boolean) ((t6.L_2) highlightDetector.state.isActive).getValue()).booleanValue()) {
                    highlightDetector.setEnabled(false);
                }
            } else {
                CaptureEngineManager captureEngineManager = captureViewModel.captureEngine;
                AudioPassthrough audioPassthrough = captureViewModel.audioController;
                // As in the enabling branch, audio is touched only when the capture engine is
                // active.
                if (((Boolean) ((t6.L_2) captureEngineManager.state.isActive).getValue()).booleanValue()) {
                    audioPassthrough.validateDeviceState(PowerProfile.STANDARD);
                    audioPassthrough.restart();
                }
                SharedPreferences sharedPreferences = captureViewModel.prefs;
                // Restoration relies only on the fields saved when saving was last enabled, not on
                // the live state of replay or highlight detection.
                if (captureViewModel.replayEnabled) {
                    captureViewModel.replayManager.startReplay();
                    // The preference is written only when replay is actually restarted, so a false
                    // saved flag leaves the stored value unchanged.
                    sharedPreferences.edit().putBoolean("isReplayEnabled", true).apply();
                }
                if (captureViewModel.highlightEnabled) {
                    captureViewModel.highlightDetector.setEnabled(true);
                    sharedPreferences.edit().putBoolean("isHighlightEnabled", true).apply();
                }
            }
        } catch (Exception e) {
            // A throw from any step skips the remaining steps of its branch, so earlier changes
            // stay applied while later ones are not made.
            Log.e("CaptureViewModel", "toggleBatterySaveMode error: " + e.getMessage(), e);
            try {
                // A failure inside Crashlytics reporting is caught as well, so it does not escape
                // the coroutine.
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
