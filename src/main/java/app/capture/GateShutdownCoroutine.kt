/*
 * Shuts down the capture gate by draining, in a fixed order, each owner of media work on the
 * CaptureViewModel: queued starts, the refresh job, a pending request, recording finalization,
 * source release, any still-running recording, Director output, replay and audio. Each wait has
 * its own timeout, and a timeout or failure clears finalizationOk. Most failures also set
 * drainTimedOut, which stops later attempts to finish a recording. Whatever happens, the finally
 * block reports both flags to completeGateShutdown on the main thread.
 */
package app.capture


import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import app.android.CrashReporter
import app.android.RuntimeCheck
import app.diagnose.CrashReportingController
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private const val TAG = "CaptureViewModel"

internal suspend fun CaptureViewModel.gateShutdown(scope: CoroutineScope) {
    // Cleared whenever some media output may not have been finalized correctly.
    var finalizationOk = true
    // Set when an owner did not drain in time; the fallback finalizer is then skipped.
    var drainTimedOut = false
    // Set when recording finalization may still be in flight.
    var recordingTimedOut = false
    try {
        // The code treats a false result as a timeout. Shutdown carries on to the next stage
        // either way, so one stuck owner does not block the rest.
        val queuedStartDrained = awaitWithTimeout(20000L) { waitForPendingPreparation() }
        if (!queuedStartDrained) {
            finalizationOk = false
            drainTimedOut = true
            Log.e(TAG, "Gate shutdown timed out waiting for queued media starts")
        }

        // The job is read into a local so that cancel, join and the null-out all act on the same
        // job, even if refreshJob is reassigned while this suspends.
        val refreshToDrain = refreshJob
        if (refreshToDrain != null) {
            // Cancelling first means the join only waits for the job to wind down, which the 5000
            // ms limit bounds.
            refreshToDrain.cancel()
            val modeSwitchDrained = awaitWithTimeout(5000L) { refreshToDrain.join() }
            if (!modeSwitchDrained) {
                finalizationOk = false
                drainTimedOut = true
                Log.e(TAG, "Gate shutdown timed out waiting for Link mode switch")
            }
            refreshJob = null
        }

        // Only an active request is awaited. A null or finished request yields true through the
        // elvis, with no wait.
        val stopping = pendingRequest?.takeIf { it.isActive }
        val pendingStopDrained = stopping?.let {
            awaitWithTimeout(25000L) { it.join() }
        } ?: true
        if (!pendingStopDrained) {
            finalizationOk = false
            drainTimedOut = true
            // This also sets recordingTimedOut, so the active-recording finish below is skipped
            // while disconnect finalization may still be writing.
            recordingTimedOut = true
            Log.e(TAG, "Gate shutdown timed out waiting for device-disconnect finalization")
        }

        val recordingToFinalize = recordingFinalization
        if (recordingToFinalize != null) {
            // There are three outcomes: null is handled as a timeout, false means the owner
            // drained but output failed, and true needs nothing.
            when (awaitRecordingResult(recordingToFinalize, 20000L)) {
                null -> {
                    finalizationOk = false
                    drainTimedOut = true
                    recordingTimedOut = true
                    Log.e(TAG, "Gate shutdown timed out waiting for recording finalization")
                }
                false -> {
                    finalizationOk = false
                    Log.e(TAG, "Recording owner drained, but output finalization failed")
                }
                else -> Unit
            }
        }

        val outputOwnerDrained = awaitWithTimeout(10000L) { waitForSourceRelease() }
        if (!outputOwnerDrained) {
            finalizationOk = false
            drainTimedOut = true
            Log.e(TAG, "Gate shutdown timed out waiting for source/output ownership")
        }
        // This is skipped when an earlier recording finalization timed out, so finishRecording is
        // not started on top of one still in flight.
        if (!recordingTimedOut && accountStore.recorder.isRecording.value) {
            when (awaitRecordingResult(finishRecording(false), 20000L)) {
                null -> {
                    finalizationOk = false
                    drainTimedOut = true
                    recordingTimedOut = true
                    Log.e(TAG, "Gate shutdown timed out finalizing active recording")
                }
                false -> {
                    finalizationOk = false
                    Log.e(TAG, "Active recording owner drained, but output finalization failed")
                }
                else -> Unit
            }
        }

        if (cameraManager.outputFlow.value.isActive) {
            // stopDirectorOutput runs on the main dispatcher. The idle wait after it runs back in
            // the caller's context.
            withContext(Dispatchers.Main) { stopDirectorOutput() }
            val directorDrained = awaitWithTimeout(15000L) { waitForDirectorIdle() }
            if (!directorDrained) {
                finalizationOk = false
                drainTimedOut = true
                Log.e(TAG, "Gate shutdown timed out waiting for Director output")
            }
        }

        // runCatching keeps a replay failure from skipping the audio stop. Both count as drain
        // failures.
        runCatching { stopReplay() }.onFailure {
            finalizationOk = false
            drainTimedOut = true
            Log.w(TAG, "Gate shutdown replay stop failed: ${it.message}")
        }

        runCatching { audioLifecycle.stop() }.onFailure {
            finalizationOk = false
            drainTimedOut = true
            Log.w(TAG, "Gate shutdown audio stop failed: ${it.message}")
        }
    } catch (e: Exception) {
        // Setting all three flags here means the finally block will not try the fallback recording
        // finish after an unexpected exception.
        finalizationOk = false
        drainTimedOut = true
        recordingTimedOut = true
        Log.e(TAG, "Gate media finalization failed: ${e.message}", e)
        val context = CrashReporter.appContext
        // The exception is sent to Crashlytics only when an app context exists and RuntimeCheck
        // allows it, given the reporting setting and whether any FirebaseApp is initialized.
        // runCatching keeps a reporting error from escaping the catch.
        if (context != null && RuntimeCheck.isAllowed(
                CrashReportingController.isReportingEnabled(context),
                FirebaseApp.getApps(context).isNotEmpty()
            )
        ) {
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    } finally {
        // Last-resort finalization when every owner drained safely but a recording is still running.
        if (!drainTimedOut && accountStore.recorder.isRecording.value) {
            // A thrown exception becomes null through getOrNull, so it is handled the same way as
            // a timeout.
            val fallbackResult = runCatching {
                awaitRecordingResult(finishRecording(false), 20000L)
            }.getOrNull()
            when (fallbackResult) {
                null -> {
                    finalizationOk = false
                    drainTimedOut = true
                    Log.e(TAG, "Gate fallback finalizer did not acknowledge safe ownership drain")
                }
                false -> {
                    finalizationOk = false
                    Log.e(TAG, "Gate fallback owner drained, but output finalization failed")
                }
                else -> Unit
            }
        }
        // NonCancellable lets completeGateShutdown still run on the main thread when the shutdown
        // coroutine was cancelled.
        withContext(NonCancellable + Dispatchers.Main) {
            completeGateShutdown(finalizationOk, drainTimedOut)
        }
    }
}
