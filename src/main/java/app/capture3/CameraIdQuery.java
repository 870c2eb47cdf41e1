/*
 * Wraps one of two Camera2 calls on the shared capture object as a no-argument function. Variant 0
 * returns the camera ID list from its CameraManager. Any other variant registers the capture's
 * session callback for camera availability on its camera handler and returns Unit.
 */
package app.capture3;

import android.hardware.camera2.CameraManager;
import android.os.Handler;

import kotlin.Unit;

public final class CameraIdQuery implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Camera2UvcCapture capture;

    public CameraIdQuery(Camera2UvcCapture capture, int variant) {
        this.variant = variant;
        this.capture = capture;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.variant) {
                case 0:
                    return this.capture.cameraManager.getCameraIdList();
                default:
                    Camera2UvcCapture v = this.capture;
                    CameraManager manager = v.cameraManager;
                    Handler handler = v.cameraHandler;
                    manager.registerAvailabilityCallback(v.sessionCallback, handler);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Casting to the inferred type T lets a checked Throwable from either Camera2 call leave
     * invoke unwrapped, although invoke declares no checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
