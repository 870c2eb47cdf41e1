/*
 * Attaches the preview texture to the capture engine after a 300 ms wait, but only while the
 * engine is not streaming. It wraps the SurfaceTexture in a Surface and restarts the audio
 * controller. If replay is enabled in preferences but its buffer is not recording, it then runs
 * the release action on the IO dispatcher.
 */
package app.capture2

import android.util.Log
import com.jiangdg.ausbc.widget.AspectRatioTextureView

/**
 * 预览 Surface 设置
 */
internal class PreviewSurfaceSetup(
    private val viewModel: CaptureViewModel,
    private val textureView: AspectRatioTextureView
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(300L)

        if (!viewModel.captureEngine.streamState.flow.value) {
            val st = textureView.surfaceTexture
            // A null texture means the view has no surface yet, so nothing is attached and only a
            // warning is logged.
            if (st != null) {
                val surface = android.view.Surface(st)
                viewModel.captureEngine.setPreviewSurface(surface)
                // Pause then start restarts audio even if it was already running.
                viewModel.audioController.pause()
                viewModel.audioController.start()

                if (viewModel.prefs.getBoolean("isReplayEnabled", false)) {
                    if (!viewModel.replayBuffer.isRecording.flow.value) {
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                            ReleaseEngineAction(viewModel).invoke()
                        }
                    }
                }
            } else {
                Log.w("CaptureViewModel", "SurfaceTexture not ready yet, relying on UvcEngine auto-open")
            }
        }
    }
}
