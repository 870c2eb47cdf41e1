/*
 * Implements the t6.e_2 collector method a, with three behaviours chosen by mode. Mode 0 reacts to
 * a String value by marking USB permission as delegated when the UVC path is active. Mode 1 logs a
 * DeviceStrategy and shows its quality warning. Any other mode turns a Size into a portrait flag
 * on portraitState. Values are cast without checks, so each instance must be attached to a flow of
 * the matching type.
 */
package app.capture2;

import android.util.Log;
import android.util.Size;

import app.capture.DeviceStrategy;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StateCollector implements t6.e_2 {

    public final int mode;

    public final CaptureViewModel viewModel;

    public StateCollector(CaptureViewModel captureViewModel, int mode) {
        this.mode = mode;
        this.viewModel = captureViewModel;
    }

    @Override
    public final Object a(Object obj, Continuation continuation) {
        Object unit = Unit.INSTANCE;
        CaptureViewModel captureViewModel = this.viewModel;
        switch (this.mode) {
            case 0:
                // An empty string or an inactive UVC engine leaves permissionDelegated as it was,
                // and nothing here resets it to false.
                if (((String) obj).length() > 0 && captureViewModel.captureEngine.camera2Engine.uvcActive) {
                    captureViewModel.usbMonitor.permissionDelegated = true;
                    Log.i("CaptureViewModel", "★ UVC engine active, USB permission delegated to AUSBC");
                }
                return unit;
            case 1:
                if (obj != null) {
                    DeviceStrategy deviceStrategy = (DeviceStrategy) obj;
                    String codec = deviceStrategy.preferredCodec;
                    int maxFps = deviceStrategy.maxFps;
                    Log.i("CaptureViewModel", "[ChipStrategy] codec=" + codec + " maxFps=" + maxFps + " nv12=" + deviceStrategy.supportsNv12Direct + " 120fps=" + deviceStrategy.supports120fps);
                    // getClass only forces a NullPointerException if engineManager is null, and
                    // the next line logs the max fps.
                    captureViewModel.captureEngine.engineManager.getClass();
                    Log.i("CaptureEngineManager", "setChipMaxFps: " + maxFps);
                    String warning = deviceStrategy.qualityWarning;
                    if (warning != null) {
                        x6.d_2 defaultDispatcher = q6.G_2.a;
                        // show the warning on the main dispatcher
                        Object result = q6.y_2.B(v6.m_2.a, new ShowTextMessage(captureViewModel, warning, null), continuation);
                        // A COROUTINE_SUSPENDED marker from the call is returned so the collector
                        // suspends, and otherwise Unit is returned.
                        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                            unit = result;
                        }
                    }
                }
                return unit;
            default:
                if (obj != null) {
                    Size size = (Size) obj;
                    t6.L_2 stateFlow = captureViewModel.portraitState;
                    boolean portrait;
                    // Portrait is true only when height exceeds width. For example, 1080x1920
                    // gives true, while 1920x1080 and a square 1000x1000 give false.
                    if (size.getHeight() <= size.getWidth()) {
                        portrait = false;
                    } else {
                        portrait = true;
                    }
                    stateFlow.getClass();
                    stateFlow.h(null, Boolean.valueOf(portrait));
                }
                return unit;
        }
    }
}
