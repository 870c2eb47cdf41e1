/*
 * Forwards one UI or engine callback to the capture view model. The constructor's kind fixes which
 * branch invoke runs, and the single untyped argument is cast to the type that branch expects:
 * Float for sliders, or Context, Surface, String, UsbDevice, Int, GameEvent or UpdateProgress for
 * engine events. Slider branches push the value into a controller, and for sensitivity and volume
 * they also save it in the view model's preferences. Engine branches coordinate the texture view,
 * preview surface, audio and replay buffer through state held on the view model, above all
 * pendingConnect, which onReconnected sets and which the view and surface callbacks later consume.
 */
package app.capture.ui

import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Build
import android.util.Log
import android.view.Surface
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.capture.GameEvent
import app.capture.HighlightReason
import app.capture3.UpdateProgress
import app.capture.UvcSurfaceTextureListener
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Composable 回调封装
 */
class CaptureCallbacks(val viewModel: CaptureViewModel, val kind: Int) : (Any?) -> Any? {
    /**
     * Returns the created view for kind 14 and Unit for every other kind. An argument of the wrong
     * type throws ClassCastException at the cast in the chosen branch.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val value = arg as Float
                viewModel.setBrightness(value)
            }
            1 -> {
                val value = arg as Float
                viewModel.setContrast(value)
            }
            2 -> {
                val value = arg as Float
                viewModel.setSaturation(value)
            }
            3 -> {
                val value = arg as Float
                viewModel.highlightController.setAudioSensitivity(value)
                // Saved under hlAudioSensitivity, the same key kind 6 writes, so both sliders
                // share one stored value.
                viewModel.prefs.edit { putFloat("hlAudioSensitivity", value) }
            }
            4 -> {
                val value = arg as Float
                viewModel.highlightController.setVisualSensitivity(value)
                viewModel.prefs.edit { putFloat("hlVisualSensitivity", value) }
            }
            5 -> {
                // 回放开关：未运行且无权限时提示升级
                val running = viewModel.replayEngine.isRunning.value
                // The upsell applies only when turning replay on, so a running buffer can always
                // be stopped, even by a non-pro user.
                if (!running && !viewModel.isProUser()) {
                    viewModel.showProUpsell("replay")
                } else {
                    val prefs = viewModel.prefs
                    if (running) {
                        viewModel.showToast(viewModel.getString(2131888017))
                        // The flag is cleared at once while the stop runs on a background
                        // dispatcher, so the saved state does not wait for the stop to finish.
                        prefs.edit { putBoolean("isReplayEnabled", false) }
                        viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.stopReplayBufferSafely() }
                    } else if (viewModel.recordingController.isRecording.value) {
                        // Replay cannot start during a recording. Only a toast is shown, and
                        // isReplayEnabled stays unchanged.
                        viewModel.showToast(viewModel.getString(2131887940))
                    } else {
                        // The start is launched asynchronously and the flag is written without
                        // waiting for it to complete.
                        viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.startReplayBufferSafely() }
                        prefs.edit { putBoolean("isReplayEnabled", true) }
                        viewModel.showToast(viewModel.getString(2131888018))
                    }
                }
            }
            6 -> {
                val value = arg as Float
                viewModel.highlightController.setAudioSensitivity(value)
                viewModel.prefs.edit { putFloat("hlAudioSensitivity", value) }
            }
            7 -> {
                viewModel.toggleMute()
            }
            8 -> {
                val value = arg as Float
                viewModel.setBrightness(value)
            }
            9 -> {
                val value = arg as Float
                viewModel.setContrast(value)
            }
            10 -> {
                val value = arg as Float
                viewModel.setSaturation(value)
            }
            11 -> {
                val value = arg as Float
                viewModel.highlightController.setVisualSensitivity(value)
                viewModel.prefs.edit { putFloat("hlVisualSensitivity", value) }
            }
            12 -> {
                val value = arg as Float
                viewModel.audioController.setVolume(value)
                // Volume is applied to the audio controller and saved under the volume key. Kind
                // 13 does the same.
                viewModel.prefs.edit { putFloat("volume", value) }
            }
            13 -> {
                val value = arg as Float
                viewModel.audioController.setVolume(value)
                viewModel.prefs.edit { putFloat("volume", value) }
            }
            // Only this branch returns a value, the new view, instead of the Unit at the end.
            14 -> return onCaptureViewCreated(arg as Context)
            15 -> onPreviewSurfaceReady(arg as Surface)
            16 -> onCaptureError(arg as String)
            17 -> onReconnected(arg as UsbDevice)
            18 -> onFrameRateReported(arg as Int)
            19 -> onGameEvent(arg as GameEvent)
            20 -> onUpdateProgress(arg as UpdateProgress)
            else -> onUpdateProgress(arg as UpdateProgress)
        }
        return Unit
    }

    /**
     * Builds a fresh texture view, installs it on the UVC engine and decides whether the camera
     * must be reopened on it: resets the opening flag when the view changed during an open,
     * attaches a surface listener, reopens an existing camera that is neither opened nor opening,
     * then replays a pending USB connect.
     */
    private fun onCaptureViewCreated(context: Context): AspectRatioTextureView {
        val view = AspectRatioTextureView(context)
        val engine = viewModel.captureEngine.uvcEngine
        val oldView = engine.textureView
        engine.textureView = view
        // The view was just constructed and not yet laid out, so these logged values describe its
        // initial state and serve only as diagnostics.
        val available = view.isAvailable
        val hasST = view.surfaceTexture != null
        val width = view.width
        val height = view.height
        val isNewView = view !== oldView
        val cam = engine.camera != null
        val openedOrOpening = engine.isOpenedOrOpening
        Log.i("UvcEngine", "TextureView ready, surfaceTexture available=$available, hasSurfaceTexture=$hasST, size=${width}x$height, isNewView=$isNewView, currentCamera=$cam, isOpenedOrOpening=${openedOrOpening.get()}, build=${Build.MANUFACTURER}/${Build.MODEL}")

        // ★ Activity 重建时 TextureView 变化，重置 isOpenedOrOpening
        if (view !== oldView && engine.openingFlag.value) {
            Log.i("UvcEngine", "★ Activity recreation detected: resetting isOpenedOrOpening for new TextureView")
            // Clearing the flag lets the check below reopen the camera on the new view, instead of
            // treating the old open as still in progress.
            openedOrOpening.set(false)
        }

        // ★ 设置 SurfaceTexture 回调
        view.surfaceTextureListener = UvcSurfaceTextureListener(engine, view)

        // ★ 如果相机对象存在且未打开，用新的 TextureView 重新打开
        val cam2 = engine.camera
        // Reopens only when a camera object exists and no open is under way, so an open already in
        // flight is not duplicated.
        if (cam2 != null && !openedOrOpening.get()) {
            engine.openCameraWithView(cam2, view)
        }
        viewModel.showGestureTutorial()
        // TextureView 重建后如果有 pending 的 USB 连接，在这里补发
        if (viewModel.pendingConnect && !viewModel.captureEngine.usbConnected.value) {
            // Cleared before launching, so a later view creation does not trigger the same
            // reconnect a second time.
            viewModel.pendingConnect = false
            Log.i("CaptureViewModel", "★ pendingConnect: TextureView recreated, triggering openCamera for reconnect")
            viewModel.viewModelScope.launch {
                viewModel.openCameraForReconnect(view)
            }
        }
        return view
    }

    /**
     * Starts the live session once a preview surface exists. It clears pendingConnect because the
     * surface satisfies it, hands the surface to the engine, starts audio, stamps the preview
     * start time and restarts play-time tracking.
     */
    private fun onPreviewSurfaceReady(surface: Surface) {
        Log.i("CaptureViewModel", "PreviewSurface ready, opening Camera2...")
        viewModel.pendingConnect = false
        viewModel.captureEngine.setPreviewSurface(surface)
        viewModel.audioController.start()
        viewModel.previewStartMillis = System.currentTimeMillis()
        // Cancelling the previous job before launching a new one keeps a single play-time tracker
        // across repeated surface callbacks.
        viewModel.playTimeJob?.cancel()
        viewModel.playTimeJob = viewModel.viewModelScope.launch {
            viewModel.trackPlayTime()
        }
        viewModel.showGestureTutorial()
        // The review check is launched at most once, because the job reference is only ever set
        // here and never reset.
        if (viewModel.reviewCheckJob == null) {
            viewModel.reviewCheckJob = viewModel.viewModelScope.launch {
                viewModel.checkReviewPrompt()
            }
        }
    }

    private fun onCaptureError(msg: String) { viewModel.showToast(msg) }

    private fun onReconnected(device: UsbDevice) {
        Log.i("CaptureViewModel", "USB device reconnected, surface=${viewModel.captureEngine.recorder.getInputSurface() != null}, connected=${viewModel.captureEngine.usbConnected.value}")
        viewModel.showToast(viewModel.getString(R.string.reconnected))

        // ★ 仅更新预览 Surface；若 surface 尚未就绪，进入 pendingConnect 等 surface 创建后补发
        val surface = viewModel.captureEngine.recorder.getInputSurface()
        // With a surface and no active USB connection, the preview is retargeted at once. With a
        // surface while already connected, the preview is left alone.
        if (surface != null && !viewModel.captureEngine.usbConnected.value) {
            viewModel.captureEngine.setPreviewSurface(surface)
        } else if (surface == null) {
            Log.i("CaptureViewModel", "Surface not ready yet, will connect when surface is created")
            // With no surface yet, the connect is marked pending so onCaptureViewCreated replays
            // it later, and the attempt is counted.
            viewModel.pendingConnect = true
            viewModel.connectAttempts.value += 1
        }
        // Audio is stopped and then started, in that order, whichever surface branch ran.
        viewModel.audioController.stop()
        viewModel.audioController.start()
        // Replay resumes only if the saved flag says enabled and the buffer is not already
        // running. The restart runs off the main thread.
        if (viewModel.prefs.getBoolean("isReplayEnabled", false) && !viewModel.replayEngine.isRunning.value) {
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                viewModel.restartReplayAfterReconnect()
            }
        }
    }

    private fun onFrameRateReported(fps: Int) { viewModel.showToast(viewModel.getFormattedString(R.string.frame_rate, fps)) }

    /**
     * Turns an OCR game event into a highlight while the detector is active with OCR enabled.
     * Confidence is clamped to 0..1. At 0.9 or above it alone triggers OCR_TEXT. From 0.75 up to
     * 0.9, a FUSION highlight needs an audio or visual score above 0.3. Example: 0.8 with audio
     * 0.4 gives FUSION, 0.8 with both scores 0.2 gives nothing, and 1.3 clamps to 1.0 and gives
     * OCR_TEXT.
     */
    private fun onGameEvent(event: GameEvent) {
        val confidence = event.confidence.toFloat()
        val detector = viewModel.highlightController
        if (detector.isActive.value && detector.isOcrEnabled.value) {
            val clamped = confidence.coerceIn(0.0f, 1.0f)
            if (clamped >= 0.9f) {
                detector.triggerHighlight(HighlightReason.OCR_TEXT)
            } else if (clamped >= 0.75f && (detector.audioScore.value > 0.3f || detector.visualScore.value > 0.3f)) {
                detector.triggerHighlight(HighlightReason.FUSION)
            }
        }
    }

    private fun onUpdateProgress(progress: UpdateProgress) {
        viewModel.updateChecker.onProgress(progress)
    }
}
