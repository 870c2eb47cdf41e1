/*
 * Routes two kinds of pipeline callbacks into the view model. Kind 0 copies audio PCM chunks into
 * the replay buffer's bounded queue. Any other kind turns a highlight into an auto-save, started
 * at once or after a countdown. Every call reads shared view-model state (replay running flag,
 * detection toggle, countdown and extend seconds) and returns Unit.
 */
package app.capture2

import android.util.Log
import app.capture3.CaptureTrigger
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * 回调适配器 — 包装 ReplayBuffer 和 HighlightController 的回调
 */
internal class CallbackAdapter(
    private val viewModel: CaptureViewModel,
    private val kind: Int
) : Function2<Any?, Any?, Any> {
    /**
     * Kind 0 takes audio PCM as (ByteArray, size). Any other kind takes a highlight as
     * (CaptureTrigger, id). Wrong argument types throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> { // onAudioPcm
                val bytes = p1 as ByteArray
                val size = p2 as Int
                val buf = viewModel.replayBuffer
                if (buf.hasAudio && buf.running.get()) {
                    // copyOf(size) keeps only the first size bytes in a new array, so the queued
                    // chunk does not share the caller's buffer; a size larger than bytes.size pads
                    // with zeros.
                    val copy = bytes.copyOf(size)
                    // When the queue is full, the oldest chunk is removed and the offer is
                    // retried, so newer audio displaces older audio.
                    if (!buf.pcmQueue.offer(copy)) {
                        buf.pcmQueue.poll() // discard oldest
                        buf.pcmQueue.offer(copy)
                    }
                }
                return kotlin.Unit
            }
            else -> { // onHighlightReason
                val reason = p1 as CaptureTrigger
                val highlightId = p2 as Int
                if (viewModel.highlightController.detectionEnabledFlow.value) {
                    val countdown = viewModel.replayCountdownTotal.value
                    // A running countdown (for example 3 of 5 seconds left) means a delayed save
                    // is already pending, so this highlight is only logged and dropped.
                    if (countdown > 0) {
                        Log.d("CaptureViewModel", "高光忽略（后延倒计时进行中: ${countdown}s）")
                    } else {
                        val delaySeconds = viewModel.replayExtendSeconds.value
                        if (delaySeconds > 0) {
                            // Any earlier delayed capture is cancelled, and the new countdown job
                            // is kept in highlightJob so it can be cancelled in turn.
                            viewModel.highlightJob?.cancel()
                            viewModel.highlightJob = viewModel.viewModelScope.launch {
                                HighlightDelayCapture(viewModel, delaySeconds, reason, highlightId).invoke()
                            }
                        } else {
                            // With an extend delay of 0 the save starts at once and is not tracked
                            // in highlightJob.
                            viewModel.viewModelScope.launch {
                                CaptureTaskLauncher(highlightId, reason, viewModel).invoke()
                            }
                        }
                    }
                }
                return kotlin.Unit
            }
        }
    }
}
