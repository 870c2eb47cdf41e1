/*
 * Publishes a countdown once per second, then starts recording to a fresh file.
 */
package app.capture2

import kotlinx.coroutines.delay

/**
 * 倒计时逻辑
 */
private suspend fun startCountdown(seconds: Int) {
    for (i in seconds downTo 1) {
        _countdown.value = i
        delay(1000)
    }
    // Set to zero at the end; also reached at once when seconds is below one.
    _countdown.value = 0

    // 倒计时结束后开始录制
    startRecordingWithSafetyBuffer(createRecordingFile())
}
