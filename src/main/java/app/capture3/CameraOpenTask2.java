/*
 * Defers opening a camera: invoking the function calls openCamera on the held camera with the held
 * preview view and request, then returns Unit. Both branches make the same call, so the mode does
 * not change behavior.
 */
package app.capture3;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.camera.bean.CameraRequest;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraOpenTask2 implements Function0 {
    public final int mode;
    public final MultiCameraClient.ICamera camera;
    public final AspectRatioTextureView view;
    public final CameraRequest request;

    public CameraOpenTask2(MultiCameraClient.ICamera camera, AspectRatioTextureView view, CameraRequest request, int mode) {
        this.mode = mode;
        this.camera = camera;
        this.view = view;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.camera.openCamera(this.view, this.request);
                break;
            default:
                this.camera.openCamera(this.view, this.request);
                break;
        }
        return Unit.INSTANCE;
    }
}
