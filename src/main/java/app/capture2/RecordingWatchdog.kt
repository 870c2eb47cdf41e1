/*
 * Polls once per second while its scope is active, measuring the gap between now and the active
 * engine's recordingDuration value, and acts only after a sustained stall. On a stall it flags
 * shared state on the host, releases the replay-buffer engine and stops replay. Once progress
 * resumes it clears the flags and restarts only what it stopped, using host fields to remember
 * which.
 */
package app.capture2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class RecordingWatchdog(private val host: CaptureViewModel) {
    /** Recording watchdog: detects recording stalls and recovers once recording progresses again */
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        val noRunDur = 1500L
        val iterations = 30
        var base = 0
        if (!scope.isActive) return
        kotlinx.coroutines.delay(1000L)
        while (true) {
            // Converts nanoseconds to milliseconds; a tick counts as stalled once this exceeds
            // 1500 while recording.
            val relMs = (System.nanoTime() - host.captureEngine.activeEngine.recordingDuration) / 1_000_000L
            val recActive = host.isRecording.value
            val _engine = host.captureEngine
            val watchdogActive = host.recordingWatchdogActive
            val stallDetected = host.stallDetected
            if (recActive && relMs > noRunDur) {
                base++
                if (base >= iterations && !stallDetected.value) {
                    watchdogActive.value = true
                    stallDetected.value = true
                    if (host.replayBufferActive.value && !host.replayBufferStopping.value) {
                        host.replayBufferStoppedByWatchdog = true
                        _engine.release()
                    }
                    if (host.replayState.value) {
                        host.restartingReplay = true
                        withContext(Dispatchers.IO) { StopReplayBufferAction(host).run() }
                    }
                    host.showToast(host.getString2(app.holder.R.string.watchdog_stalled))
                }
            } else {
                if (stallDetected.value) {
                    stallDetected.value = false
                    watchdogActive.value = false
                    if (host.replayBufferStoppedByWatchdog) {
                        _engine.startRecording()
                        host.replayBufferStoppedByWatchdog = false
                        host.showToast(host.getString2(app.holder.R.string.watchdog_recovered))
                    }
                    if (host.restartingReplay) {
                        withContext(Dispatchers.IO) { StartReplayBufferAction(host).run() }
                        host.restartingReplay = false
                    }
                }
                // Any healthy or non-recording tick resets the streak, so a single good sample
                // restarts the 30-tick count.
                watchdogActive.value = false
                base = 0
            }
            if (!scope.isActive) break
            kotlinx.coroutines.delay(1000L)
        }
    }
}
