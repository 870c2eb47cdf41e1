/*
 * Turns audio levels and video frame statistics into highlight events. It decides when an event
 * fires, keeps the resulting state, and announces it. onAudioFrame and onFrame each update their
 * own detector state and level flow, then call evaluateTriggers. evaluateTriggers picks at most
 * one of fusion, audio burst or visual change, checks the timed interval separately, and sends
 * each chosen reason to emitHighlight. emitHighlight applies one cooldown and an hourly cap across
 * all reasons and then updates the counters, event list, lastTrigger, listener and callback.
 * Settings live in StateFlows, and setEnabled(false) wipes the per-frame state so detection starts
 * fresh.
 */
package app.capture

import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.capture2.CallbackAdapter
import app.capture3.CaptureTrigger
import com.brariria.capturestudio.capture.HighlightEvent
import com.brariria.capturestudio.capture.SensitivityPreset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class HighlightDetector {
    var listener: CallbackAdapter? = null
    private val _detectionEnabled = MutableStateFlow(false)
    val detectionEnabledFlow: StateFlow<Boolean> = _detectionEnabled.asStateFlow()
    internal val _audioEnabled = MutableStateFlow(true)
    val audioEnabledFlow: StateFlow<Boolean> = _audioEnabled.asStateFlow()
    internal val _visualEnabled = MutableStateFlow(true)
    val visualEnabledFlow: StateFlow<Boolean> = _visualEnabled.asStateFlow()
    internal val _ocrEnabled = MutableStateFlow(false)
    val ocrEnabled: StateFlow<Boolean> = _ocrEnabled.asStateFlow()
    internal val _autoSave = MutableStateFlow(true)
    val autoSave: StateFlow<Boolean> = _autoSave.asStateFlow()
    private val _lastTrigger = MutableStateFlow<CaptureTrigger?>(null)
    val lastTrigger: StateFlow<CaptureTrigger?> = _lastTrigger.asStateFlow()
    /** Invoked with the reason of every highlight that passes cooldown and the hourly limit. */
    var onHighlightDetected: ((CaptureTrigger) -> Unit)? = null
    private val _muted = MutableStateFlow(false)
    val mutedFlow: StateFlow<Boolean> = _muted.asStateFlow()
    private val _highlightEnabled = MutableStateFlow(true)
    val highlightEnabledFlow: StateFlow<Boolean> = _highlightEnabled.asStateFlow()

    private val _sensitivity = MutableStateFlow(0.5f)
    val sensitivityFlow: StateFlow<Float> = _sensitivity.asStateFlow()
    private val _threshold = MutableStateFlow(0.5f)
    val thresholdFlow: StateFlow<Float> = _threshold.asStateFlow()
    private val _cooldownSeconds = MutableStateFlow(60)
    val cooldownSecondsFlow: StateFlow<Int> = _cooldownSeconds.asStateFlow()

    private val _timedIntervalMinutes = MutableStateFlow(0)
    val timedIntervalFlow: StateFlow<Int> = _timedIntervalMinutes.asStateFlow()

    internal val _rateLimitEnabled = MutableStateFlow(true)
    val rateLimitEnabledFlow: StateFlow<Boolean> = _rateLimitEnabled.asStateFlow()
    internal val _maxPerHour = MutableStateFlow(20)
    val maxPerHourFlow: StateFlow<Int> = _maxPerHour.asStateFlow()
    /**
     * Wall-clock times of accepted highlights; emitHighlight prunes entries an hour old or more
     * before checking the cap.
     */
    private val recentHighlightTimes = mutableListOf<Long>()
    private val _recentCount = MutableStateFlow(0)
    val recentCountFlow: StateFlow<Int> = _recentCount.asStateFlow()

    /**
     * Zero means the timed-interval clock has not started yet.
     */
    private var lastTimedTime = 0L

    // --- Audio burst state ---
    private var lastSampleTime: Long? = null
    private var windowEnergy = 0f
    /**
     * Audio samples from the last 5 s of elapsed-realtime. windowEnergy is kept as the running sum
     * of their levels, so the average needs no rescan.
     */
    private val sampleWindow = ArrayDeque<AudioSample>()
    private val burstTracker = BurstTracker()

    // --- Visual state ---
    private var previousLevel: Float? = null
    private var previousBands: FloatArray? = null
    private var previousVisuals: FloatArray? = null
    private var burstCount = 0
    /**
     * Holds the last 20 combined visual deltas used to build the adaptive threshold.
     */
    private val levelHistory = ArrayDeque<Float>(20)

    // --- Statistics ---
    private val _audioLevel = MutableStateFlow(0f)
    val audioLevel: StateFlow<Float> = _audioLevel.asStateFlow()
    private val _visualLevel = MutableStateFlow(0f)
    val visualLevel: StateFlow<Float> = _visualLevel.asStateFlow()
    private val _highlightCount = MutableStateFlow(0)
    val highlightCountFlow: StateFlow<Int> = _highlightCount.asStateFlow()

    // --- Recent highlights ---
    private val _highlightEvents = MutableStateFlow<List<HighlightEvent>>(emptyList())
    val highlightEventsFlow: StateFlow<List<HighlightEvent>> = _highlightEvents.asStateFlow()

    // --- Presets ---
    private val _presets = MutableStateFlow(listOf(
        SensitivityPreset(
            name = "default",
            sensitivity = 0.5f,
            threshold = 0.5f,
            audioEnabled = true,
            visualEnabled = true,
            timedIntervalMinutes = 0,
            cooldownSeconds = 60
        )
    ))
    val presetsFlow: StateFlow<List<SensitivityPreset>> = _presets.asStateFlow()

    fun onAudioFrame(level: Float) {
        val nowMs = SystemClock.elapsedRealtime()
        if (!_detectionEnabled.value || !_audioEnabled.value) return

        // 静音帧：噪声门
        if (level < 0.015f) {
            _audioLevel.value = 0f
            burstTracker.reset()
            lastSampleTime = nowMs
            return
        }

        // If the clock has gone backwards, the window and burst are dropped so negative time spans
        // cannot build up.
        lastSampleTime?.let { last ->
            if (nowMs < last) {
                // 时钟回退，清空
                sampleWindow.clear(); windowEnergy = 0f; burstTracker.reset()
            }
        }
        lastSampleTime = nowMs

        sampleWindow.addLast(AudioSample(level, nowMs))
        windowEnergy += level

        // 清除 5 秒外的旧采样
        while (sampleWindow.isNotEmpty() && nowMs - sampleWindow.first().timeMillis > 5000) {
            windowEnergy -= sampleWindow.removeFirst().level
        }

        val oldest = sampleWindow.firstOrNull()?.timeMillis ?: nowMs
        val span = nowMs - oldest
        val n = sampleWindow.size
        // Frames before the window holds two samples spanning a second only feed the window; they
        // never reach evaluateTriggers.
        if (n < 2 || span < 1000) return   // 至少要有 2 个样本且窗口跨度 >= 1 秒

        val avg = windowEnergy / n

        if (avg < 0.01f) {
            _audioLevel.value = 0f
            return
        }

        // spike 强度：当前帧能量相对窗口均值的倍数
        val spike = ((level / avg) - 1f) / 2f  // 归一化到 0~1
        val norm = spike.coerceIn(0f, 1f)
        _audioLevel.value = norm

        // Sensitivity -> adaptive threshold with 0.3f baseline
        // sensitivity=0 时 baseThreshold=0.8（需要很大 spike），sensitivity=1 时 baseThreshold=0.3
        val baseThreshold = 0.8f - _sensitivity.value * 0.5f
        val isSpike = norm > baseThreshold
        // 上次状态未知或时钟回退 → 从 0 开始累积
        // 正常累积 → 用时间差
        if (isSpike) {
            val lastMs = burstTracker.lastMs
            // Consecutive spike frames add their gaps while each gap is within windowMs. The first
            // spike after a reset starts at 0, so spikes every 100 ms trigger on the fifth frame
            // (0, 100, 200, 300, 400).
            burstTracker.accumulatedMs = if (lastMs != null && nowMs >= lastMs) {
                val deltaMs = nowMs - lastMs
                if (deltaMs <= burstTracker.windowMs) {
                    burstTracker.accumulatedMs + deltaMs
                } else {
                    0L  // 时间跳跃太大，重置
                }
            } else 0L
            burstTracker.lastMs = nowMs
        } else {
            burstTracker.reset()
        }
        val triggered = isSpike && burstTracker.accumulatedMs >= 400L
        evaluateTriggers(triggered)
    }

    /**
     * Mixes three frame-to-frame changes: the largest per-element change in yuvSnapshot, the
     * change in average, and a chi-square distance between luma arrays. A term is 0 on the first
     * frame or when the array size changes. Inputs are copied, so callers may reuse their arrays.
     */
    fun onFrame(yuvSnapshot: FloatArray, luma: FloatArray, average: Float) {
        if (!_detectionEnabled.value || !_visualEnabled.value) return

        val delta = previousLevel?.let { abs(average - it) } ?: 0f
        val bandMaxDelta = previousBands?.let { prev ->
            if (prev.size == yuvSnapshot.size) {
                var maxDelta = 0f
                for (i in yuvSnapshot.indices) {
                    maxDelta = max(maxDelta, abs(yuvSnapshot[i] - prev[i]))
                }
                maxDelta
            } else 0f
        } ?: 0f
        previousLevel = average
        previousBands = yuvSnapshot.copyOf()

        val chiDelta = previousVisuals?.let { prev ->
            if (prev.size == luma.size) {
                var chi = 0f
                for (i in luma.indices) {
                    val sum = luma[i] + prev[i]
                    // Bins where both frames are zero are skipped to avoid dividing by zero.
                    if (sum > 0f) {
                        val d = luma[i] - prev[i]
                        chi += d * d / sum
                    }
                }
                chi
            } else 0f
        } ?: 0f
        previousVisuals = luma.copyOf()

        val combinedDelta = 0.3f * bandMaxDelta + 0.3f * delta + 0.4f * chiDelta
        levelHistory.addLast(combinedDelta)
        if (levelHistory.size > 20) levelHistory.removeFirst()
        if (levelHistory.size < 6) return

        val mean = levelHistory.average().toFloat()
        val std = sqrt(levelHistory.map { (it - mean) * (it - mean) }.average().toFloat())
        // The std multiplier runs from 4 at threshold 0 down to 1.5 at threshold 1. For example,
        // mean 0.05, std 0.02 and threshold 0.5 give 0.05 + 0.02 × 2.75 = 0.105, which is above
        // the 0.06 floor.
        val adaptiveThreshold = maxOf(mean + (std.coerceAtLeast(0.015f)) * (4f - _threshold.value * 2.5f), 0.06f)

        // 与平均值的偏差，作为归一化强度
        val strength = if (adaptiveThreshold > mean) {
            ((combinedDelta - mean) / maxOf(adaptiveThreshold - mean, 0.01f)).coerceIn(0f, 1f)
        } else 0f
        _visualLevel.value = strength

        // burstCount counts consecutive frames above the threshold; evaluateTriggers fires
        // VISUAL_CHANGE at 2.
        if (combinedDelta > adaptiveThreshold) {
            burstCount++
        } else {
            burstCount = 0
        }

        val triggered = false
        evaluateTriggers(triggered)
    }

    /**
     * Uses the latest audio and visual levels, whichever detector made the call. Fusion outranks
     * an audio burst, which outranks a visual change, and only one of these fires per call. The
     * fusion threshold runs from 0.65 down to 0.25; sensitivity 0.5 with threshold 0.5 gives 0.65
     * − 0.5 × 0.4 = 0.45.
     */
    private fun evaluateTriggers(spikeOccurred: Boolean) {
        val aLevel = _audioLevel.value
        val vLevel = _visualLevel.value
        // Fusion: both audio AND visual must exceed a minimum level
        // AND weighted average must exceed threshold
        val fusionThreshold = 0.65f - (_sensitivity.value.coerceIn(0f,1f) + _threshold.value.coerceIn(0f,1f)) / 2f * 0.4f

        val fusionMet = aLevel > 0.3f && vLevel > 0.3f &&
            (aLevel * 0.5f + vLevel * 0.5f) > fusionThreshold

        if (fusionMet) {
            emitHighlight(CaptureTrigger.FUSION)
            // Clearing both detectors and meters after fusion stops the same levels from firing
            // again on the next frame.
            burstTracker.reset(); burstCount = 0
            _audioLevel.value = 0f; _visualLevel.value = 0f
        } else if (spikeOccurred) {
            emitHighlight(CaptureTrigger.AUDIO_BURST)
            burstTracker.reset()
        } else if (burstCount >= 2) {
            emitHighlight(CaptureTrigger.VISUAL_CHANGE)
            // Clearing the history means six more frames pass before visual detection can fire
            // again.
            burstCount = 0; levelHistory.clear()
        }

        val currentInterval = _timedIntervalMinutes.value
        if (currentInterval > 0) {
            val now = System.currentTimeMillis()
            // The first call with a positive interval starts the clock, so the first timed highlight
            // comes one interval later. The clock advances even when emitHighlight drops the event
            // for cooldown or rate limit.
            if (lastTimedTime == 0L) lastTimedTime = now
            // The check is strictly greater than, so a 5-minute interval fires only after more
            // than 300 000 ms.
            if (now - lastTimedTime > currentInterval * 60_000L) {
                lastTimedTime = now
                emitHighlight(CaptureTrigger.TIMED)
            }
        }
    }

    /**
     * A single cooldown covers every reason, including TIMED and manual triggers. Because
     * lastEventTime starts at 0, the first highlight always passes the cooldown. A dropped
     * highlight leaves lastEventTime unchanged, so the cooldown is measured from the last accepted
     * one.
     */
    private fun emitHighlight(reason: CaptureTrigger) {
        val now = System.currentTimeMillis()
        if (now - lastEventTime < _cooldownSeconds.value * 1000L) return

        // 速率限制检查
        if (_rateLimitEnabled.value) {
            // For example, with a cap of 20, a 21st highlight inside one hour is skipped until the
            // oldest entry reaches an hour.
            recentHighlightTimes.removeAll { now - it >= 3_600_000L }
            _recentCount.value = recentHighlightTimes.size
            if (recentHighlightTimes.size >= _maxPerHour.value) {
                Log.d("HighlightDetector", "高光跳过 $reason（已达每小时${_maxPerHour.value}次上限）")
                return
            }
        }

        lastEventTime = now

        // 记录到速率限制时间列表
        recentHighlightTimes.add(now)
        _recentCount.value = recentHighlightTimes.count { now - it < 3_600_000L }

        _highlightCount.value++
        val event = HighlightEvent(now, reason, _audioLevel.value, _visualLevel.value)
        // Events are kept newest first and capped at 50. A fresh list is assigned so the flow sees
        // a changed value.
        val current = _highlightEvents.value.toMutableList()
        current.add(0, event)
        if (current.size > 50) current.removeAt(current.lastIndex)
        _highlightEvents.value = current

        Log.d("HighlightDetector", "高光触发 #${_highlightCount.value}: $reason | A=${event.audioLevel} V=${event.visualLevel}")
        _lastTrigger.value = reason
        // The listener gets the reason with 0 as its second argument, and then the optional
        // callback runs.
        listener?.onHighlight(reason, 0)
        onHighlightDetected?.invoke(reason)
    }

    /** A highlight asked for from outside the detectors (manual mark). */
    fun trigger(reason: CaptureTrigger) = emitHighlight(reason)

    private var lastEventTime = 0L

    /**
     * The index counts into the newest-first list, so 0 is the latest event and indices shift as
     * new events arrive. Out-of-range indices are ignored.
     */
    fun attachThumbnail(index: Int, uri: Uri?, bitmap: Bitmap?) {
        val current = _highlightEvents.value.toMutableList()
        if (index in 0 until current.size) {
            current[index] = current[index].copy(thumbnailUri = uri, thumbnailBitmap = bitmap)
            _highlightEvents.value = current
        }
    }

    fun setSensitivity(value: Float) { _sensitivity.value = value.coerceIn(0f, 1f) }
    fun setThreshold(value: Float) { _threshold.value = value.coerceIn(0f, 1f) }
    /**
     * Cooldown is clamped to 1–300 s, and the timed interval to 0–60 minutes, where 0 turns timed
     * highlights off.
     */
    fun setCooldownSeconds(seconds: Int) { _cooldownSeconds.value = seconds.coerceIn(1, 300) }
    fun setTimedIntervalMinutes(minutes: Int) { _timedIntervalMinutes.value = minutes.coerceIn(0, 60) }

    /**
     * Disabling clears only detector state. Cooldown, rate-limit history, the timed clock and
     * counts survive, and enabling again restores nothing.
     */
    fun setEnabled(enabled: Boolean) {
        _detectionEnabled.value = enabled
        if (!enabled) {
            sampleWindow.clear(); windowEnergy = 0f; burstTracker.reset()
            lastSampleTime = null; burstCount = 0; levelHistory.clear()
            previousBands = null; previousLevel = null; previousVisuals = null
        }
    }

    /**
     * At most five presets are kept, with the oldest (at first the default) dropped. Names are not
     * checked for duplicates.
     */
    fun savePreset(name: String) {
        val preset = SensitivityPreset(
            name = name, sensitivity = _sensitivity.value, threshold = _threshold.value,
            audioEnabled = _audioEnabled.value, visualEnabled = _visualEnabled.value, timedIntervalMinutes = _timedIntervalMinutes.value,
            cooldownSeconds = _cooldownSeconds.value
        )
        val current = _presets.value.toMutableList()
        if (current.size >= 5) current.removeAt(0)
        current.add(preset)
        _presets.value = current
    }

}
