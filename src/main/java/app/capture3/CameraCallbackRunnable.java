/*
 * Acts on UvcEngine for one camera, but only while that camera is still the engine's current one.
 * A callback posted for a camera that has since been replaced therefore does nothing.
 */
package app.capture3;

import com.jiangdg.ausbc.camera.CameraUVC;

public final class CameraCallbackRunnable implements Runnable {
    public final int mode;
    public final UvcEngine controller;
    public final CameraUVC camera;

    public CameraCallbackRunnable(UvcEngine controller, CameraUVC camera, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.camera = camera;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UvcEngine controller = this.controller;
                CameraUVC key = this.camera;
                // Mode 0 also requires the cameraOpening flag to be set before it enqueues
                // enqueueBcs(key, 0, 42, 100).
                if (controller.getUvcCamera() != key || !controller.getCameraOpening().get()) {
                    break;
                } else {
                    if (key == null) {
                        key = null;
                    }
                    if (key != null) {
                        controller.enqueueBcs(key, 0, 42, 100);
                    }
                }
                break;
            default:
                UvcEngine controller2 = this.controller;
                CameraUVC key2 = this.camera;
                // The default mode reinitializes only when a raw-data listener is registered.
                if (controller2.getUvcCamera() == key2 && controller2.getRawDataListener() != null) {
                    controller2.reinitialize();
                }
                break;
        }
    }
}
