/*
 * Routes one two-argument callback to one of several actions, picked by the integer kind fixed
 * when the object is built. Each kind casts p1 and p2 to the types it expects, so passing the
 * wrong types fails with a cast exception. Kind 0 passes a string and an int to the entitlement
 * checker. Kind 1 takes a PCM byte buffer and its valid length, feeds the replay buffer queue and
 * the encoder's pending input, and reports startup time once. Kind 2 handles a highlight trigger,
 * now or after a delay, and every other kind renders a composable with p1 as the Composer.
 */
package app.capture


import app.capture2.CaptureViewModel
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import app.ui2.showHowTo
import app.ui3.showAbout
import app.ui3.showAccount
import app.ui3.showBidDialog
import app.ui3.showCompositionGuides
import app.ui3.showExpiryText
import app.ui3.showFileBrowser
import app.ui3.showHighlight
import app.ui3.showLang
import app.ui3.showLogOptions
import app.ui3.showPricingTiers
import app.ui3.showSendBitmap
import app.ui3.showSettings
import app.ui3.showSwAVolume
import app.ui3.showTheme
import app.ui3.showUnlockError
import app.ui3.showUpdater
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; everything read or changed lives on viewModel, so two instances with
 * different kinds share the same encoder, queue and flags.
 */
internal class ActionDispatcher(
    private val viewModel: CaptureViewModel,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val endpoint = p1 as String
                val signature = p2 as Int
                viewModel.entitlementChecker.setToken(endpoint, signature)
            }
            1 -> {
                val input = p1 as ByteArray
                val len = p2 as Int
                // 麦克风电平：把 PCM 拷贝放入队列，队列满时丢弃最旧的一帧再放入
                val bm = viewModel.replayBuffer
                if (bm.hasAudio && bm.running.get()) {
                    // copyOf(len) keeps only the valid prefix in a new array, so later writes to
                    // input do not change the queued frame.
                    val snapshot = input.copyOf(len)
                    if (!bm.pcmQueue.offer(snapshot)) { bm.pcmQueue.poll(); bm.pcmQueue.offer(snapshot) }
                }

                // 把 PCM 交给编码器；当前预览尺寸与编码器记录的尺寸不一致时提示并停止
                val cur = viewModel.cameraManager.rendererSize
                // Copying into a fresh Pair makes the comparison with encoderSize a plain equality
                // on the two values.
                val curSize = Pair(cur.first, cur.second)
                val enc = viewModel.cameraManager.encoder
                val pend = viewModel.cameraManager.encoderSize
                // Encoding is skipped while there is no encoder or while encoderSize's second
                // value is 0.
                if (enc != null && pend.second != 0) {
                    if (pend != curSize) {
                        val m = viewModel.cameraManager
                        // Picks the live or the regular stop message from the current outputKind,
                        // then stops; this frame is not encoded.
                        m.showMessage(if (m.state.value.outputKind == app.director.OutputMode.LIVE) R.string.msg_live_audio_stop else R.string.msg_audio_stop)
                        m.requestStop()
                    } else if (enc.channelCount != 0 && !enc.eosRequested.get() &&
                        !enc.stopped.get() && len > 0 && len <= input.size && len <= 16384 &&
                        len % (enc.channelCount * 2) == 0) {
                        // 长度须为正数、不超过缓冲区和 16384，且是整帧（声道数 × 2 字节）的倍数
                        val bytes = len
                        val bpf = enc.channelCount * 2
                        // 按本次字节数回推起始时间戳，单位为微秒
                        val effectiveNs = System.nanoTime() / 1000 -
                                (bytes.toLong() / bpf) * 1_000_000 / enc.sampleRate
                        var accepted = false
                        synchronized(enc.pendingInput) {
                            // 待处理数据超过约 1/4 秒时不再入队
                            val capBytes = enc.sampleRate * enc.channelCount * 2 / 4
                            if (enc.pendingInputBytes + bytes > capBytes) {
                                // When over the cap, posts DelayedAction(enc, 1) to the encoder
                                // handler and drops this frame. return@synchronized leaves only
                                // the lock block, so accepted stays false.
                                enc.handler.post(app.director.DelayedAction(enc, 1))
                                return@synchronized
                            }
                            // The deque and pendingInputBytes change under the same lock, so the
                            // byte count always matches what is queued.
                            enc.pendingInput.addLast(input.copyOf(len) to effectiveNs)
                            enc.pendingInputBytes += bytes
                            accepted = true
                        }
                        if (accepted) {
                            // Posted after the lock is released, so drainInput runs on the encoder
                            // handler's thread and not on the caller's.
                            enc.handler.post(Runnable { enc.drainInput() })
                        }
                    }
                }

                // 首次收到音频时上报从开始打开到现在的耗时
                if (!viewModel.openLogged) {
                    // The flag is set before the launch, so later frames skip this block.
                    viewModel.openLogged = true
                    // If no positive start time was recorded, base is now and the reported time is
                    // 0.
                    val base = if (viewModel.openStartMillis > 0) viewModel.openStartMillis else System.currentTimeMillis()
                    // Example: start 1000, now 1350 gives 350. A negative difference is clamped to
                    // 0.
                    val d = (System.currentTimeMillis() - base).takeIf { it >= 0 } ?: 0L
                    viewModel.viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default) {
                        // Runs on the Default dispatcher; runCatching swallows any failure from
                        // the check.
                        runCatching { viewModel.startupChecker.check(d) }
                    }
                }
            }
            2 -> {
                val outcome = p1 as app.capture3.CaptureTrigger
                val uid = p2 as Int

                // 录制结束后统一切片时，这里只记录日志
                if (viewModel.resolveSaveMode() == highlight.SaveMode.DEFER_TO_SESSION) {
                    android.util.Log.d("CaptureViewModel", "高光已记录，录制结束后自动切片: $outcome")
                    return
                }

                val highlightOn = viewModel.highlightEnabled.value
                if (!highlightOn) return

                // 后延倒计时进行中时忽略本次高光
                val remain = viewModel.timeFormatFlow.value
                if (remain > 0) {
                    android.util.Log.d("CaptureViewModel", "高光忽略（后延倒计时进行中: ${remain}s）")
                    return
                }

                val extend = viewModel.hlExtendSeconds.value

                if (extend > 0) {
                    // 取消上一次尚未结束的延后任务，重新开始
                    viewModel.highlightJob?.cancel()
                    // The job is stored so the next trigger can cancel it. Cancelling during the
                    // delay means neither the begin nor the stop step runs.
                    viewModel.highlightJob = viewModel.viewModelScope.launch {
                        val (stopPending, effectiveCount) = viewModel.stopPendingCountAfterHighlight(outcome, uid)
                        val prefix = if (stopPending) "待录制结束后拦截" else "高光拦截"
                        android.util.Log.d("CaptureViewModel", "$prefix ${viewModel.highlightPendingLabel(outcome, uid)}，推迟 ${extend}s 再切专用录制器（待录: $effectiveCount，延后: $extend）")
                        // Example: extend 3 waits 3000 ms.
                        kotlinx.coroutines.delay(extend * 1000L)
                        // If recording ended during the delay, a non-null snapshot is saved to
                        // hlTrigger and hlTriggerId before stopping. Otherwise a begin that
                        // returns false also leads to stop.
                        if (!viewModel.isRecording.value) {
                            snapshotHighlightTrigger(outcome, uid)?.let { viewModel.hlTrigger = it; viewModel.hlTriggerId = it.uid }
                            viewModel.stopHighlightRecording()
                        } else if (!viewModel.beginHighlightRecording(outcome, uid, effectiveCount)) {
                            viewModel.stopHighlightRecording()
                        }
                    }
                } else {
                    // This launch is not stored in highlightJob, so a later trigger cannot cancel
                    // it.
                    viewModel.viewModelScope.launch {
                        val (stopPending, effectiveCount) = viewModel.stopPendingCountAfterHighlight(outcome, uid)
                        val prefix = if (stopPending) "待录制结束后拦截" else "高光拦截"
                        android.util.Log.d("CaptureViewModel", "$prefix ${viewModel.highlightPendingLabel(outcome, uid)}，立即切专用录制器（待录: $effectiveCount）")
                        if (viewModel.isRecording.value) viewModel.beginHighlightRecording(outcome, uid, effectiveCount)
                        else { snapshotHighlightTrigger(outcome, uid)?.let { viewModel.hlTrigger = it; viewModel.hlTriggerId = it.uid }; viewModel.stopHighlightRecording() }
                    }
                }
            }
            // In these UI kinds p2 is unused, and each passes updateChangedFlags(1).
            3 -> showBidDialog(viewModel, p1 as Composer, updateChangedFlags(1))
            4 -> showUnlockError(viewModel, p1 as Composer, updateChangedFlags(1))
            5 -> showPricingTiers(viewModel, p1 as Composer, updateChangedFlags(1))
            6 -> showSwAVolume(viewModel, p1 as Composer, updateChangedFlags(1))
            7 -> showHowTo(viewModel, p1 as Composer, updateChangedFlags(1))
            // Kinds 7 and 8 render the same screen, as do kinds 9 and 10.
            8 -> showHowTo(viewModel, p1 as Composer, updateChangedFlags(1))
            9 -> showHighlight(viewModel, Modifier, p1 as Composer, updateChangedFlags(1))
            10 -> showHighlight(viewModel, Modifier, p1 as Composer, updateChangedFlags(1))
            11 -> showSendBitmap(viewModel, p1 as Composer, updateChangedFlags(1))
            12 -> showFileBrowser(viewModel, p1 as Composer, updateChangedFlags(1))
            13 -> showSettings(viewModel, p1 as Composer, updateChangedFlags(1))
            14 -> showTheme(viewModel, p1 as Composer, updateChangedFlags(1))
            15 -> showLogOptions(viewModel, p1 as Composer, updateChangedFlags(1))
            // Kinds 16 and 17 share showAccount and pass 49 instead of 1.
            16, 17 -> showAccount(viewModel, p1 as Composer, updateChangedFlags(49))
            18 -> showLang(viewModel, p1 as Composer, updateChangedFlags(1))
            19 -> showAbout(viewModel, p1 as Composer, updateChangedFlags(1))
            20 -> showUpdater(viewModel, p1 as Composer, updateChangedFlags(1))
            21 -> showCompositionGuides(viewModel, p1 as Composer, updateChangedFlags(1))
            else -> showExpiryText(viewModel, p1 as Composer, updateChangedFlags(1))
        }
    }
}
