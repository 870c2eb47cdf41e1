/*
 * Suspend helpers drive a CaptureViewModel. openCameraWhenReady opens the camera on the texture
 * view's surface and may start replay, while switchMode waits out any running capture, releases
 * the camera and stores the new mode. Both use the preference keys "isReplayEnabled" and
 * "recordingMode", so a mode switch decides whether the next camera open auto-starts replay. The
 * other helpers log a session read error, hand a held value to a job, and request tickets with
 * retry.
 */
package app.capture


import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import android.view.Surface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import app.android.CrashReporter
import app.android.RuntimeCheck
import app.diagnose.CrashReportingController
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import highlight.SwitchFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

private class CaptureModeJob {
    suspend fun openCameraWhenReady(viewModel: CaptureViewModel, textureView: AspectRatioTextureView) {
        delay(300)
        // Proceeds only when isAllowed is false and the recorder's state flag is false; otherwise
        // the call does nothing after the delay.
        if (!viewModel.isAllowed() && !(viewModel.recorder.status.state.value as Boolean)) {
            val st = textureView.surfaceTexture
            if (st != null) {
                viewModel.openCamera(Surface(st), autoRecord = true)

                viewModel.checkAccount()

                val needsAutoStart = viewModel.prefs.getBoolean("isReplayEnabled", false)
                val currentlyRecording = viewModel.batteryMonitor.status.state.value as Boolean
                // Auto replay runs on the IO dispatcher only when the stored flag, which
                // switchMode sets, is true and the battery monitor's flag is false.
                if (needsAutoStart && !currentlyRecording) {
                    withContext(Dispatchers.IO) {
                        AutoReplayJob(viewModel).invoke()
                    }
                }
            } else {
                Log.w("CaptureViewModel", "SurfaceTexture not ready yet, relying on UvcEngine auto-open")
            }
        }
    }

    suspend fun switchMode(viewModel: CaptureViewModel, target: RecordingMode) {
        try {
            try {
                val job = viewModel.connectJob
                if ((viewModel.batteryModeFlow.state.value as Boolean) || (job != null && job.isActive)) {
                    // NonCancellable lets the wait for the running capture finish even if this
                    // coroutine is cancelled meanwhile.
                    withContext(NonCancellable) {
                        AwaitCaptureJob(viewModel).invoke()
                    }
                }

                viewModel.releaseCamera()

                if (viewModel.isAllowed()) {
                    Unit
                } else {
                    viewModel.captureModeFlow.value = target
                    viewModel.prefs.edit().putInt("recordingMode", target.ordinal).apply()

                    // Replay is flagged on only when finishRecording returns true; any other mode
                    // clears the flag, so the next openCameraWhenReady skips auto replay.
                    if (target == RecordingMode.SILENT_REPLAY) {
                        val started = CaptureViewModel.finishRecording(viewModel)
                        if (started) {
                            viewModel.prefs.edit().putBoolean("isReplayEnabled", true).apply()
                        }
                    } else {
                        viewModel.prefs.edit().putBoolean("isReplayEnabled", false).apply()
                    }

                    withContext(Dispatchers.Main) {
                        RecordingModeMessage(viewModel, target).invoke()
                    }
                }
            } catch (t: Exception) {
                val gateTag = "CaptureViewModel"
                val gateMsg = "performModeSwitch error: ${t.message}"
                Log.e(gateTag, gateMsg, t)
                // The exception goes to Crashlytics only when an app context exists and
                // RuntimeCheck allows it, given the collection state and whether any FirebaseApp
                // is initialised; failures while recording it are swallowed.
                CrashReporter.appContext?.let { ctx ->
                    val rc1 = CrashReportingController.isCollectionActive(ctx)
                    val rc2 = FirebaseApp.getApps(ctx).isNotEmpty()
                    val gateOpen = RuntimeCheck.isAllowed(rc1, rc2)
                    if (gateOpen) {
                        try { FirebaseCrashlytics.getInstance().recordException(t) } catch (_: Throwable) { }
                    }
                }
            }
        } finally {
            // Runs on every exit, including errors and cancellation, so isStarting, which
            // IdlePollJob waits on, never stays true after a switch.
            viewModel.isStarting = false
        }
    }

    suspend fun logSessionError(collector: FlowCollector<Any?>, exception: Throwable) {
        Log.e("FirebaseSessionsRepo", "Error reading stored session data.", exception)
        collector.emit(I1.b_2(true))
    }

    suspend fun replayCapture(holder: ThreadPoolHolder, job: A.j0_2) {
        job.e(holder.value as S.w_2)
    }

    suspend fun requestTickets(tag: String, urlSpec: String): Any? {
        return MyTicketsRepository.requestWithRetry(
            url = urlSpec,
            authToken = tag,
            asReplacement = true,
            targetResponse = SwitchFunction(3)
        )
    }
}
