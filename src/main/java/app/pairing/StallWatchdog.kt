/*
 * Polls a receive session once a second and flags it when decoded media stops arriving. It returns
 * as soon as the session goes inactive or the manager's generation no longer matches startTime, so
 * a superseded session's watchdog ends by itself.
 */
package app.pairing

import android.os.SystemClock
import app.capture.FileLogger
import kotlinx.coroutines.delay

class StallWatchdog(private val session: ReceiveSession, private val manager: ScreenShareReceiver) {
    suspend operator fun invoke() {
        if (!session.active || session.startTime != manager.generation.get()) {
            return
        }
        while (true) {
            delay(1000L)
            if (!session.active || session.startTime != manager.generation.get()) {
                return
            }
            val lastMedia = session.lastMediaNanos
            // A lastMediaNanos of 0 means no media has arrived yet, so nothing is flagged before
            // the first frame.
            val elapsed = SystemClock.elapsedRealtimeNanos() - lastMedia
            // Flags the session once no decoded video has arrived for 12 seconds.
            if (!session.stalled && lastMedia > 0L && elapsed >= 12_000_000_000L) {
                var shouldLog = false
                synchronized(manager.sessionLock) {
                    val existing = manager.phaseState.value
                    // These conditions are rechecked under sessionLock. lastMedia must still equal
                    // the session's value, so a frame that lands after the first check cancels the
                    // flag. Setting stalled makes the flag fire once per session.
                    if (
                        session.startTime == manager.generation.get() &&
                        session.active &&
                        existing.phase == ReceiverState.STREAMING &&
                        lastMedia == session.lastMediaNanos
                    ) {
                        session.stalled = true
                        manager.phaseState.value = existing.copy(blackFrameDetected = true)
                        shouldLog = true
                    }
                }
                if (shouldLog) {
                    FileLogger.warn(
                        "VeltroLinkReceiver",
                        "session=${session.host} decoded_video_stalled connection_open=true",
                    )
                }
            }
            if (!session.active || session.startTime != manager.generation.get()) {
                return
            }
        }
    }
}
