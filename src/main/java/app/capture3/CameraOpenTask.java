/*
 * Deferred camera-open step for UvcEngine. It claims a lifecycle operation for the given camera,
 * and it gives up quietly if the engine's texture view has since changed or that view's surface is
 * not yet available. Otherwise it opens the camera onto the view. Mode 0 calls openCamera
 * directly, and any other mode runs the open through DiagnosticsLogger.measure under
 * CaptureStep.UVC_OPEN. If the open throws, the engine's opening flag, preview surface and
 * preview-ready flow are reset together and the error is logged.
 */
package app.capture3;

import android.util.Log;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.camera.bean.CameraRequest;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;

import app.diagnose.CaptureStep;
import app.diagnose.DiagnosticsLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraOpenTask implements Function0 {
    public final int mode;
    public final CameraRequest request;
    public final UvcEngine engine;
    public final MultiCameraClient.ICamera camera;
    public final AspectRatioTextureView view;

    public CameraOpenTask(UvcEngine engine, MultiCameraClient.ICamera camera, AspectRatioTextureView view, CameraRequest request, int mode) {
        this.mode = mode;
        this.engine = engine;
        this.camera = camera;
        this.view = view;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // A null result means the operation could not be claimed, so nothing is opened and
                // endLifecycleOp is not called. Every later return passes through the finally
                // block, which releases the operation.
                if (this.engine.tryBeginLifecycleOp(null, camera) == null) return Unit.INSTANCE;
                try {
                    // This stale check requires that the view captured when the task was built is
                    // still the engine's current one.
                    if (engine.getTextureView() != view) return Unit.INSTANCE;
                    if (!view.isAvailable()) return Unit.INSTANCE;
                    try {
                        camera.openCamera(view, request);
                        return Unit.INSTANCE;
                    } catch (Exception e) {
                        // Rolling back these three values together leaves the engine reporting no
                        // open in progress, no preview surface and no ready preview.
                        engine.getCameraOpening().set(false);
                        engine.setPreviewSurface(null);
                        engine.getPreviewReadyFlow().setValue(Boolean.FALSE);
                        Log.e("UvcEngine", "Original preview fallback failed", e);
                        return Unit.INSTANCE;
                    }
                } finally {
                    engine.endLifecycleOp();
                }
            default:
                if (this.engine.tryBeginLifecycleOp(null, camera) == null) return Unit.INSTANCE;
                try {
                    if (engine.getTextureView() != view) return Unit.INSTANCE;
                    if (!view.isAvailable()) return Unit.INSTANCE;
                    try {
                        DiagnosticsLogger.INSTANCE.measure(CaptureStep.UVC_OPEN, new CameraOpenTask2(this.camera, this.view, this.request, 1));
                        return Unit.INSTANCE;
                    } catch (Exception e) {
                        engine.getCameraOpening().set(false);
                        engine.setPreviewSurface(null);
                        engine.getPreviewReadyFlow().setValue(Boolean.FALSE);
                        Log.e("UvcEngine", "Direct UVC preview fallback after GLES3 bail failed", e);
                        return Unit.INSTANCE;
                    }
                } finally {
                    engine.endLifecycleOp();
                }
        }
    }
}
