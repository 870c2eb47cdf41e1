/*
 * Turns capture-screen UI events into calls on one CaptureViewModel, with kind choosing the
 * handler. The TextureView factory hands a fresh view to the recorder's UVC engine and reopens the
 * camera on it when needed. The Camera2 surface handler opens the camera and starts play-time
 * tracking and the review prompt coroutines. The remaining kinds forward a value into view-model
 * state or a single view-model call.
 */
package app.ui2

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Surface
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import app.capture.CaptureViewTask
import app.capture.PlayTimeTrackingTask
import app.capture.ReviewPromptCoroutine
import app.capture3.UpdateProgress
import app.capture3.UvcSurfaceListener
import app.lut.LutPreviewEffect
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Capture-screen callbacks; [kind] selects the handler:
 * 0 highlight toggle, 1 highlight audio sensitivity, 2 UVC TextureView factory,
 * 3 Camera2 preview surface ready, 4 error message, other kinds update progress.
 */
class PreviewCallback(val viewModel: CaptureViewModel, val kind: Int) : (Any?) -> Any? {

    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            p1 as Boolean
            viewModel.toggleHighlights()
            Unit
        }
        1 -> {
            val value = p1 as Float
            // The sensitivity is applied to the running controller immediately and also persisted,
            // using an asynchronous apply, so it can be restored later.
            viewModel.highlightController.setAudioSensitivity(value)
            viewModel.prefs.edit().putFloat("hlAudioSensitivity", value).apply()
            Unit
        }
        2 -> {
            val context = p1 as Context
            // A new view is built on every call, and the engine's previous view is kept only so it
            // can be compared with the new one.
            val textureView = AspectRatioTextureView(context)
            val engine = viewModel.recorder.engine
            val oldSurface = engine.textureView
            engine.textureView = textureView
            Log.i("UvcEngine",
                "TextureView ready, " +
                        "surfaceTexture available=${textureView.isAvailable}, " +
                        "hasSurfaceTexture=${textureView.surfaceTexture != null}, " +
                        "size=${textureView.width}x${textureView.height}, " +
                        "isNewView=${textureView != oldSurface}, " +
                        "currentCamera=${engine.uvcCamera != null}, " +
                        "isOpenedOrOpening=${engine.openInFlight.get()}, " +
                        "build=${Build.MANUFACTURER}/${Build.MODEL}")
            val previewRunning = engine.previewRunning.value as Boolean
            // A new view while preview is still running means the earlier open belongs to the old
            // view. Clearing openInFlight lets the open below proceed. Without this, a stale flag
            // would leave the new view blank.
            if (textureView != oldSurface && previewRunning) {
                Log.i("UvcEngine", "★ Activity recreation detected: resetting isOpenedOrOpening for new TextureView")
                engine.openInFlight.set(false)
            }
            textureView.surfaceTextureListener = UvcSurfaceListener(engine, textureView)
            val camera: CameraUVC? = engine.uvcCamera
            // The camera is opened only when the engine already holds one and no open is in
            // progress, which avoids a second concurrent open.
            if (camera != null && !engine.openInFlight.get()) {
                engine.openCameraWithView(camera, textureView)
            }
            viewModel.showGestureTutorialIfNeeded()
            // A reconnect left pending while disconnected is retried with the new view. busy is
            // cleared first so that a repeated factory call does not launch it twice.
            if (viewModel.busy && !((viewModel.recorder.status.connected as MutableStateFlow<*>).value as Boolean)) {
                viewModel.busy = false
                Log.i("CaptureViewModel",
                    "★ pendingConnect: TextureView recreated, triggering openCamera for reconnect"
                )
                viewModel.launchJob(block = CaptureViewTask(viewModel, textureView, null, 0))
            }
            LutPreviewEffect.attachView(textureView)
            // The new view is the result of this handler; the other kinds return Unit.
            textureView
        }
        3 -> {
            val surface = p1 as Surface
            Log.i("CaptureViewModel", "PreviewSurface ready, opening Camera2...")
            // busy is cleared before opening so that no pending reconnect from the TextureView
            // path runs alongside this open.
            viewModel.busy = false
            viewModel.openCamera(surface, true)
            if (!viewModel.recorder.isReady()) {
                viewModel.checkAccount()
            }
            // ★ 启动播放时间记录协程
            viewModel.playTimeStart = System.currentTimeMillis()
            // Any previous tracking job is cancelled before the new one starts, so only one job
            // tracks play time and it measures from the fresh start time.
            viewModel.playTimeJob?.cancel(null)
            viewModel.playTimeJob = viewModel.viewModelScope.launch(
                block = PlayTimeTrackingTask(viewModel, null)
            )
            viewModel.showGestureTutorialIfNeeded()
            // ★ 启动评价引导协程（仅在尚未启动时）
            if (viewModel.reviewJob == null) {
                viewModel.reviewJob = viewModel.viewModelScope.launch(
                    block = ReviewPromptCoroutine(viewModel, null)
                )
            }
            Unit
        }
        4 -> {
            val value = p1 as String
            viewModel.showError(value)
            Unit
        }
        else -> {
            // The update replaces the guide state value, and observers see only the latest
            // progress.
            val progress = p1 as UpdateProgress
            viewModel.guideStateView.value = progress
            Unit
        }
    }

}
