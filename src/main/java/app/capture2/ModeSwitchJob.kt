/*
 * Switches the recording mode. It first stops any active recording and replay, then saves the new
 * mode in the flow and in preferences. Replay restarts only for SILENT_REPLAY, and the mode
 * message is shown on the main dispatcher. Errors are logged and reported, and isSwitchingMode is
 * cleared in every case.
 */
package app.capture2

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行模式切换
 */
internal class ModeSwitchJob(
    private val viewModel: CaptureViewModel,
    private val mode: RecordingMode
) {
    suspend operator fun invoke() {
        try {
            if (viewModel.isRecording.value) {
                viewModel.captureEngine.activeEngine.stopRecording()
            }
            if (viewModel.replayActive.value) {
                viewModel.replayBuffer.stopReplay()
            }

            viewModel.recordingModeFlow.value = mode
            // The mode is stored by ordinal, so reordering the RecordingMode entries changes how
            // saved values map back.
            viewModel.prefs.edit().putInt("recordingMode", mode.ordinal).apply()

            // isReplayEnabled is persisted to match the mode, so PreviewSurfaceSetup later sees
            // true only after a switch to SILENT_REPLAY.
            if (mode == RecordingMode.SILENT_REPLAY) {
                viewModel.replayBuffer.startReplay()
                viewModel.prefs.edit().putBoolean("isReplayEnabled", true).apply()
            } else {
                viewModel.prefs.edit().putBoolean("isReplayEnabled", false).apply()
            }

            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, RecordingModeMessage(viewModel, mode, null) as suspend CoroutineScope.() -> Any?)
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "performModeSwitch error: ${e.message}", e)
            // A failure in crash reporting is swallowed so it does not escape the catch block.
            try { com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e) } catch (t: Throwable) {}
        } finally {
            // Cleared in finally so an exception cannot leave the switch flag set.
            viewModel.isSwitchingMode = false
        }
    }
}
