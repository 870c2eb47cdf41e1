/*
 * Exposes countdown as a value that ticks once per second. With seconds of zero or less, the loop
 * is skipped and the audio and battery checks run at once.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

/**
 * 每秒倒计时一格后开始录制；音频占用或 [batteryModeFlow] 为真时不录制。
 * 无论正常结束还是抛出异常，倒计时最后都归零。
 */
internal suspend fun CaptureViewModel.runCountdownCapture(seconds: Int, delayMillis: Long) {
    try {
        for (remaining in seconds downTo 1) {
            countdown.value = remaining
            delay(1000)
        }
        countdown.value = 0
        // These flags are checked after the wait, so a change made during the countdown still
        // blocks recording.
        if (audioActive.value || batteryModeFlow.value) return
        val file = createOutputFile()
        startRecording(file, delayMillis = delayMillis)
    } finally {
        countdown.value = 0
    }
}
