/*
 * Coroutine body that steps a looping frame index while playback is on and waits between steps.
 * The delay comes from the desired frame count and the speed rate. Both states are re-read on
 * every pass, so turning isPlaying off or emptying the list stops the loop after the current
 * delay.
 */
package app.ui2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FrameCycleJob(
    private val videoFrames: SnapshotStateList<Any>,
    private val isPlaying: MutableState<Boolean>,
    private val currentFrameIndex: MutableIntState,
    private val desiredFrameCount: MutableIntState,
    private val playbackSpeedRate: MutableFloatState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 检查条件是否满足循环播放
        if (!isPlaying.value || videoFrames.isEmpty()) return

        while (isPlaying.value && videoFrames.isNotEmpty()) {
            // 更新当前帧索引，循环播放
            currentFrameIndex.intValue = (1 + currentFrameIndex.intValue) % videoFrames.size

            // 计算帧间延迟时间（毫秒）
            var speedRate: Long = (1000L / desiredFrameCount.intValue / playbackSpeedRate.floatValue).toLong()

            // 确保延迟不小于50毫秒
            if (speedRate < 50L) speedRate = 50L

            // 延迟以控制播放速度
            delay(speedRate)
        }
    }
}
