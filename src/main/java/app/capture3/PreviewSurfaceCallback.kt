/*
 * Handles a new preview Surface by opening the UVC camera onto it, through the color renderer
 * bridge (mode 0) or the GLES3 bridge (any other mode). Both paths run inside a lifecycle
 * operation claimed from UvcEngine, and they act only while the engine still holds this same,
 * available texture view. They time the open under CaptureStep.UVC_OPEN. On failure they clear the
 * engine's opening flag, preview surface and ready flow. Each call returns Unit.
 */
package app.capture3

import android.util.Log
import android.view.Surface
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.enhance.EnhancerUtils
import app.lut.ColorPreviewRenderer
import app.lut.PreviewController
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.widget.AspectRatioTextureView

/** Opens the camera on a newly available preview surface; [mode] selects the color or the GLES3 bridge. */
class PreviewSurfaceCallback(
    private val engine: UvcEngine,
    private val camera: MultiCameraClient.ICamera,
    private val view: AspectRatioTextureView,
    private val request: CameraRequest,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (mode) {
        0 -> {
            val surface = it as Surface
            val token = engine.tryBeginLifecycleOp(camera = camera)
            // A null token means no lifecycle operation was granted, so the surface is ignored and
            // endLifecycleOp is not called.
            if (token != null) {
                try {
                    // Skips surfaces for a view that the engine has since replaced or that is no
                    // longer available.
                    if (engine.textureView === view && view.isAvailable) {
                        val surfaceEntry = CameraPreviewSurface(view, request, surface)
                        // The sizes are read into locals before posting, so the resize uses this
                        // request's values.
                        val previewWidth = request.previewWidth
                        val previewHeight = request.previewHeight
                        val colorRenderer = ColorPreviewRenderer.instances[view]
                        if (colorRenderer != null) {
                            // Resize the renderer input to the requested preview size on its own thread
                            colorRenderer.handler.post { colorRenderer.resizeInput(previewWidth, previewHeight) }
                        }
                        Log.i(
                            "UvcEngine",
                            "Color bridge input sized to request ${request.previewWidth}x${request.previewHeight} (view ${view.width}x${view.height})",
                        )
                        try {
                            DiagnosticsLogger.measure(CaptureStep.UVC_OPEN) {
                                camera.openCamera(surfaceEntry, request)
                            }
                        } catch (e: Exception) {
                            // Only an Exception is caught here. The engine is returned to a
                            // not-opening, not-ready state, and the color path also shows a load
                            // error.
                            Log.e("UvcEngine", "GPU preview surface open failed", e)
                            engine.cameraOpening.set(false)
                            engine.previewSurface = null
                            engine.previewReadyFlow.value = false
                            PreviewController.showLoadError()
                        }
                    }
                } finally {
                    // Runs whether or not the open succeeded, releasing the lifecycle operation
                    // claimed above.
                    engine.endLifecycleOp()
                }
            }
            kotlin.Unit
        }
        else -> {
            val surface = it as Surface
            val token = engine.tryBeginLifecycleOp(camera = camera)
            if (token != null) {
                try {
                    if (engine.textureView === view && view.isAvailable) {
                        val renderer = CameraPreviewSurfaceAlt(view, request, surface)
                        // Unlike the color path, this path updates the view size directly on the
                        // calling thread instead of posting it.
                        EnhancerUtils.updateViewSize(view, request.previewWidth, request.previewHeight)
                        Log.i(
                            "UvcEngine",
                            "GLES3 bridge input sized to request ${request.previewWidth}x${request.previewHeight} (view ${view.width}x${view.height})",
                        )
                        try {
                            DiagnosticsLogger.measure(CaptureStep.UVC_OPEN) {
                                camera.openCamera(renderer, request)
                            }
                        } catch (e: Exception) {
                            Log.e("UvcEngine", "GLES3 preview surface open failed", e)
                            engine.cameraOpening.set(false)
                            engine.previewSurface = null
                            // This path shows no load error.
                            engine.previewReadyFlow.value = false
                        }
                    }
                } finally {
                    engine.endLifecycleOp()
                }
            }
            kotlin.Unit
        }
    }
}
