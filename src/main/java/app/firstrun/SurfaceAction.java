/*
 * Decides what to do with the capture surface when invoked. If neither enabled nor active is set,
 * it asks the view model to start capture. Otherwise, when the view model can proceed, it tries to
 * resume the receiver session on the current surface and runs the fallback if that is impossible
 * or fails.
 */
package app.firstrun;

import android.view.Surface;

import app.capture2.CaptureViewModel;

import app.pairing.ScreenShareReceiver;

public final class SurfaceAction implements kotlin.jvm.functions.Function0 {
    public final boolean enabled;
    public final boolean active;
    public final CaptureViewModel viewModel;
    public final ScreenShareReceiver receiver;
    public final kotlin.jvm.functions.Function0 fallback;
    public final androidx.compose.runtime.MutableState surfaceState;

    public SurfaceAction(boolean z, boolean z2, CaptureViewModel captureViewModel, ScreenShareReceiver screenShareReceiver, kotlin.jvm.functions.Function0 fallback, androidx.compose.runtime.MutableState surfaceState) {
        this.enabled = z;
        this.active = z2;
        this.viewModel = captureViewModel;
        this.receiver = screenShareReceiver;
        this.fallback = fallback;
        this.surfaceState = surfaceState;
    }

    @Override
    public final Object invoke() {
        Surface surface = (Surface) this.surfaceState.getValue();
        boolean z = this.enabled;
        CaptureViewModel captureViewModel = this.viewModel;
        if (!z && !this.active) {
            captureViewModel.startCaptureIfAllowed();
        } else if (captureViewModel.canProceed() && (surface == null || !surface.isValid() || !this.receiver.resumeSession(surface))) {
            this.fallback.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
