/*
 * Turns audio RMS frames, per-frame visual features and an optional timer into highlight events.
 * updateEnergy and analyzeFrame each work out a 0..1 level and a trigger candidate, then call
 * evaluateTrigger. evaluateTrigger picks fusion, audio burst, visual change or timed, and hands
 * the choice to fireHighlight. fireHighlight applies the cooldown and hourly cap chosen from
 * timeSource, prepends a HighlightEvent to a list of at most 50, and notifies listener and then
 * onHighlightDetected. Settings and counters are published as StateFlows, while the rolling
 * windows and previous-frame values are plain fields that the class never locks.
 */
package app.capture3

import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.brariria.capturestudio.capture.HighlightEvent
import com.brariria.capturestudio.capture.SensitivityPreset
import highlight.HighlightPolicy
import highlight.SaveMode
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One audio RMS reading and the elapsed-realtime stamp it arrived at; the stored rms lets
 * windowEnergy subtract it exactly when the sample ages out of the 5 s window.
 */
private data class EnergySample(val rms: Float, val timestampMs: Long)

/** Audio burst debounce: when the last over-threshold frame came and how long the burst has held. */
private class TriggerDebouncer {
    /**
     * Null until the first over-threshold frame; each new hit measures its gap against this value.
     */
    var lastHitMs: Long? = null
    /**
     * Sum of gaps between consecutive hits that are at most 250 ms apart; hits at 0, 200 and 400
     * ms give 400, which fires.
     */
    var heldMs = 0L

    fun reset() {
        lastHitMs = null
        heldMs = 0L
    }
}

/** Which limits a trigger counts against: the single-trigger cooldown and the hourly cap. */
private class TriggerRoute(val cooldown: Boolean, val hourlyLimit: Boolean)

class HighlightDetector {

    /**
     * Gets the trigger plus a second argument that fireHighlight always passes as 0; it runs
     * before onHighlightDetected.
     */
    var listener: ((CaptureTrigger, Int) -> Unit)? = null

    /**
     * gateRequired 时由 fireHighlight 调一次，决定 event 是否带 startOffsetSec。
     */
    var attachRouteProvider: () -> Boolean = { true }

    /**
     * fireHighlight 每次调一次以取路由；为 DEFER_TO_SESSION 时 event.gateRequired=true。
     */
    var timeSource: () -> SaveMode = { SaveMode.DEFER_TO_SESSION }

    /**
     * Master switch; setEnabled(false) also wipes audio and visual state, so re-enabling starts
     * cold.
     */
    private val enabled = MutableStateFlow(false)
    val enabledFlow: StateFlow<Boolean> = enabled.asStateFlow()

    val detectionEnabledFlow: StateFlow<Boolean> get() = enabledFlow

    /** Audio detection on/off: gates [updateEnergy]. */
    internal val _audioEnabled = MutableStateFlow(true)
    val audioEnabledFlow: StateFlow<Boolean> = _audioEnabled.asStateFlow()

    /** Visual detection on/off: gates [analyzeFrame]. */
    internal val _visualEnabled = MutableStateFlow(true)
    val visualEnabledFlow: StateFlow<Boolean> = _visualEnabled.asStateFlow()

    internal val _ocrEnabled = MutableStateFlow(false)
    val ocrEnabled: StateFlow<Boolean> = _ocrEnabled.asStateFlow()

    internal val _autoSave = MutableStateFlow(true)
    val autoSave: StateFlow<Boolean> = _autoSave.asStateFlow()

    private val _lastTrigger = MutableStateFlow<CaptureTrigger?>(null)
    val lastTrigger: StateFlow<CaptureTrigger?> = _lastTrigger.asStateFlow()

    /** Called after [listener] for every highlight that passes cooldown and the hourly limit. */
    var onHighlightDetected: ((CaptureTrigger) -> Unit)? = null

    /**
     * Higher values lower the audio burst threshold 0.8 - 0.5·s, so 0.5 gives 0.55; it also feeds
     * the fusion threshold.
     */
    private val sensitivity = MutableStateFlow(0.5f)  // 音频 sensitivity
    val sensitivityFlow: StateFlow<Float> = sensitivity.asStateFlow()

    /**
     * Sets the visual multiplier k = 4 - 2.5·v, so 0.5 gives k = 2.75; it also feeds the fusion
     * threshold.
     */
    private val visualSensitivity = MutableStateFlow(0.5f)  // 视觉检测 sensitivity
    val thresholdFlow: StateFlow<Float> = visualSensitivity.asStateFlow()

    /**
     * One cooldown shared by every trigger kind through lastRouteTime, not one per kind.
     */
    private val cooldownSeconds = MutableStateFlow(60)  // 单次触发冷却 (秒)
    val cooldownSecondsFlow: StateFlow<Int> = cooldownSeconds.asStateFlow()

    private val timedIntervalMinutes = MutableStateFlow(0)  // 0=不触发
    val timedIntervalFlow: StateFlow<Int> = timedIntervalMinutes.asStateFlow()

    /** 每小时限流：单次触发冷却之外的另一道限制。 */
    internal val _rateLimitEnabled = MutableStateFlow(true)
    val rateLimitEnabledFlow: StateFlow<Boolean> = _rateLimitEnabled.asStateFlow()

    /**
     * Checked only when the route counts hourly and _rateLimitEnabled is true.
     */
    internal val _maxPerHour = MutableStateFlow(20)
    val maxPerHourFlow: StateFlow<Int> = _maxPerHour.asStateFlow()

    /**
     * Pruned only inside fireHighlight, so entries older than an hour can linger until the next
     * trigger.
     */
    private val recentTimestamps = mutableListOf<Long>()  // 最近 60 分钟内的触发时间戳
    private val recentCount = MutableStateFlow(0)
    /** Highlights counted against the hourly limit within the last 60 minutes. */
    val status: StateFlow<Int> = recentCount.asStateFlow()

    /**
     * Wall-clock ms of the last highlight that counted toward cooldown; starting at 0 lets the
     * first one pass.
     */
    private var lastRouteTime = 0L
    /**
     * 0 means the timer is not seeded; the first evaluateTrigger with an interval sets it, so the
     * first TIMED fires a full interval later.
     */
    private var lastTimedTime = 0L

    private val _audioLevel = MutableStateFlow(0f)
    private val _visualLevel = MutableStateFlow(0f)
    val audioLevel: StateFlow<Float> = _audioLevel.asStateFlow()
    val visualLevel: StateFlow<Float> = _visualLevel.asStateFlow()

    /** 累计触发次数 · 由 [fireHighlight] 递增 */
    internal val _eventCount = MutableStateFlow(0)
    val highlightCountFlow: StateFlow<Int> = _eventCount.asStateFlow()

    /**
     * Newest event first; updateThumbnail indexes into this order.
     */
    internal val _events = MutableStateFlow<List<HighlightEvent>>(emptyList())
    val eventsFlow: StateFlow<List<HighlightEvent>> = _events.asStateFlow()

    private val energyWindow = ArrayDeque<EnergySample>()
    /** 随窗口增删增量维护的能量和 */
    private var windowEnergy = 0f
    private val debouncer = TriggerDebouncer()

    /**
     * Disabling clears the energy window, debounce, frame time, spike count and previous-frame
     * baselines, but keeps levels, events and counters.
     */
    fun setEnabled(value: Boolean) {
        enabled.value = value
        if (!value) {
            energyWindow.clear()
            windowEnergy = 0f
            debouncer.reset()
            lastFrameTime = null
            spikeFrames = 0
            visualHistory.clear()
            prevSpectrum = null; prevRms = null; prevHistogram = null
        }
    }

    /**
     * A value of 0 or less becomes 1 and anything above 300 becomes 300.
     */
    fun setCooldownSeconds(value: Int) {
        cooldownSeconds.value = value.coerceIn(1, 300)  // 最小 1 秒, 最大 5 分钟
    }
    fun setSensitivity(value: Float) {
        sensitivity.value = value.coerceIn(0f, 1f)
    }
    fun setThreshold(value: Float) {
        visualSensitivity.value = value.coerceIn(0f, 1f)
    }

    /**
     * Starts with one preset whose values match the initial field defaults.
     */
    private val presets = MutableStateFlow<List<SensitivityPreset>>(
        listOf(SensitivityPreset(
            name = "default",
            audioSensitivity = 0.5f,
            visualSensitivity = 0.5f,
            audioEnabled = true,
            visualEnabled = true,
            randomIntervalMin = 0,
            cooldownSec = 60,
        ))
    )
    val presetsFlow: StateFlow<List<SensitivityPreset>> = presets.asStateFlow()

    // 最多保留 5 个预设，超出时丢弃最旧的
    fun savePreset(name: String) {
        // Snapshots the current settings; names are not deduplicated, so saving the same name
        // twice keeps both entries.
        val p = SensitivityPreset(
            name = name, audioSensitivity = sensitivity.value, visualSensitivity = visualSensitivity.value,
            audioEnabled = _audioEnabled.value, visualEnabled = _visualEnabled.value, randomIntervalMin = timedIntervalMinutes.value, cooldownSec = cooldownSeconds.value,
        )
        val current = presets.value.toMutableList()
        if (current.size >= 5) current.removeAt(0)
        current.add(p)
        presets.value = current
    }

    fun setTimedIntervalMinutes(value: Int) {
        timedIntervalMinutes.value = value.coerceIn(0, 60)
    }

    // ── 视觉检测状态 ──
    private val visualHistory = ArrayDeque<Float>(0)
    /**
     * Consecutive frames whose score beat the adaptive threshold; a miss resets it to 0.
     */
    private var spikeFrames = 0

    // ── 多维度变化检测状态 ──
    private var prevSpectrum: FloatArray? = null      // 上一帧频谱
    private var prevRms: Float? = null                 // 上一帧 RMS
    private var prevHistogram: FloatArray? = null      // 上一帧直方图

    // 视觉分两步:
    // Step 1 (adaptive threshold): 用最近 20 帧分数的 mean + k*max(sigma, 0.015) 作阈值, 下限 0.06
    // Step 2 (stateful trigger): 连续 2 帧超阈值才触发 (由 evaluateTrigger 判定)
    fun analyzeFrame(spectrum: FloatArray, histogram: FloatArray, rms: Float) {
        if (!enabled.value || !_visualEnabled.value) return
        // The absolute RMS change from the previous frame, despite the name; it is 0 on the first
        // frame.
        val spectrumDelta = prevRms?.let { abs(rms - it) } ?: 0f
        // Largest per-bin spectrum change; a length mismatch with the previous frame counts as no
        // change.
        val specChange = prevSpectrum?.let { prev ->
            if (prev.size != spectrum.size) 0f
            else { var mx = 0f; for (i in spectrum.indices) mx = maxOf(mx, abs(spectrum[i] - prev[i])); mx }
        } ?: 0f
        // The arrays are cloned so a caller reusing its buffer cannot alter the stored baseline.
        prevRms = rms; prevSpectrum = spectrum.clone()
        // Sums d²/(a+b) over bins and skips empty ones; bins of 3 and 1 add 4/4 = 1.
        val histDiff = prevHistogram?.let { prev ->
            if (prev.size != histogram.size) 0f
            else { var sum = 0f; for (i in histogram.indices) { val t = histogram[i] + prev[i]; if (t > 0f) { val d = histogram[i] - prev[i]; sum += d * d / t } }; sum }
        } ?: 0f
        prevHistogram = histogram.clone()
        val score = histDiff * 0.4f + (specChange * 0.3f + spectrumDelta * 0.3f)
        visualHistory.addLast(score)
        if (visualHistory.size > 20) visualHistory.removeFirst()
        // At least 6 scores are needed before mean and deviation are trusted.
        if (visualHistory.size < 6) return
        val mean = visualHistory.average().toFloat()
        val variance = visualHistory.map { (it - mean) * (it - mean) }.average().toFloat()
        val stdDev = sqrt(variance)
        val k = 4f - visualSensitivity.value * 2.5f
        // Example: with v = 0.5 (k = 2.75), mean 0.02 and deviation 0.01 raised to 0.015, the
        // result is 0.06125, just above the 0.06 floor.
        val candidate = maxOf(stdDev, 0.015f) * k + mean
        val threshold = maxOf(candidate, 0.06f)
        // Maps a score lying between the mean and the threshold onto 0..1; the 0.01 floor guards
        // against a tiny denominator.
        _visualLevel.value = if (threshold > mean) ((score - mean) / maxOf(threshold - mean, 0.01f)).coerceIn(0f, 1f) else 0f
        if (score > threshold) spikeFrames++ else spikeFrames = 0
        evaluateTrigger(false)
    }

    /**
     * 单个音频能量帧驱动的触发评估
     * @param rms 当前音频 RMS
     */
    fun updateEnergy(rms: Float) {
        // Read before the gates, so the silence branch can store it as lastFrameTime.
        val now = SystemClock.elapsedRealtime()
        if (!enabled.value || !_audioEnabled.value) return

        // 静音帧：清零音频电平并重置去抖，不入窗口
        if (rms < SILENCE_RMS) {
            _audioLevel.value = 0f
            debouncer.reset()
            lastFrameTime = now
            return
        }

        // 时钟回退：清空窗口与去抖后重新积累
        val lastT = lastFrameTime
        if (lastT != null && now < lastT) {
            energyWindow.clear(); windowEnergy = 0f
            debouncer.reset()
        }
        lastFrameTime = now

        energyWindow.addLast(EnergySample(rms, now))
        windowEnergy += rms
        val windowMs = 5000L
        // Evicts samples older than 5000 ms, keeping windowEnergy equal to the sum of the
        // remaining rms values.
        while (energyWindow.isNotEmpty() && now - energyWindow.first().timestampMs > windowMs) {
            windowEnergy -= energyWindow.removeFirst().rms
        }

        val windowDuration = now - (energyWindow.firstOrNull()?.timestampMs ?: now)
        val minWindowSamples = 2
        // Needs at least 2 samples spanning at least 1 s before a mean is meaningful.
        if (energyWindow.size < minWindowSamples || windowDuration < 1_000L) return

        val rollingE = windowEnergy / energyWindow.size
        if (rollingE < 0.01f) {
            _audioLevel.value = 0f
            return
        }
        // Measures how far the current frame rises above the window mean; with mean 0.1 and rms
        // 0.25 it gives (2.5 - 1)/2 = 0.75, reaching 1 at three times the mean.
        val move = (rms / rollingE - 1f) / 2f
        val mVal = move.coerceIn(0f, 1f)
        _audioLevel.value = mVal

        // sensitivity 越高阈值越低
        val threshold = 0.8f - sensitivity.value * 0.5f

        // 去抖：相邻超阈值帧间隔 ≤250ms 时累计持续时长，累计达 400ms 才算触发
        val triggered = if (mVal > threshold) {
            val lastHit = debouncer.lastHitMs
            debouncer.heldMs =
                if (lastHit != null && now >= lastHit) {
                    val gap = now - lastHit
                    // A gap over 250 ms, or a hit stamped before lastHit, restarts the hold at 0.
                    if (gap <= 250L) debouncer.heldMs + gap else 0L
                } else {
                    0L
                }
            debouncer.lastHitMs = now
            debouncer.heldMs >= 400L
        } else {
            debouncer.reset()
            false
        }
        // Runs on every non-silent frame that clears the window checks, so the timer and visual
        // spikes are also checked here.
        evaluateTrigger(triggered)
    }

    private var lastFrameTime: Long? = null

    // 综合音频/视觉电平判定触发；triggerFired 来自音频去抖，视觉侧看 spikeFrames >= 2
    private fun evaluateTrigger(
        triggerFired: Boolean,
    ) {
        val mA = _audioLevel.value
        val mV = _visualLevel.value
        val s = sensitivity.value.coerceIn(0f, 1f)
        val sv = visualSensitivity.value.coerceIn(0f, 1f)
        val baseThreshold = 0.65f
        // With both sensitivities at 0.5 this is 0.65 - 0.2 = 0.45.
        val threshold = baseThreshold - (s + sv) / 2f * 0.4f

        // Fusion outranks the audio burst and the visual spike; only one of the three fires per
        // call.
        if (mA > 0.3f && mV > 0.3f && mA * 0.5f + mV * 0.5f > threshold) {
            fireHighlight(CaptureTrigger.FUSION)
            debouncer.reset()
            spikeFrames = 0
            // Zeroing both levels keeps the next frame from re-firing fusion on stale values.
            _audioLevel.value = 0f; _visualLevel.value = 0f
        } else if (triggerFired) {
            fireHighlight(CaptureTrigger.AUDIO_BURST)
            debouncer.reset()
        } else if (spikeFrames >= 2) {
            fireHighlight(CaptureTrigger.VISUAL_CHANGE)
            spikeFrames = 0
            // Clearing history means the next VISUAL_CHANGE needs 6 fresh scores again.
            visualHistory.clear()
        }
        // 定时触发 (timedIntervalMinutes > 0 时间隔到达即高光；0=关)
        val interval = timedIntervalMinutes.value
        // Only frame calls reach this point, so the timer advances only while frames arrive; it
        // can fire in the same call as another trigger, though cooldown may then drop it.
        if (interval > 0) {
            val now = System.currentTimeMillis()
            if (lastTimedTime == 0L) lastTimedTime = now
            if (now - lastTimedTime > interval * 60_000L) {
                lastTimedTime = now
                fireHighlight(CaptureTrigger.TIMED)
            }
        }
    }

    private fun fireHighlight(trigger: CaptureTrigger) {
        val now = System.currentTimeMillis()

        // Read once per highlight; DEFER_TO_SESSION exempts manual marks from cooldown and skips
        // the hourly cap for every trigger kind.
        val timeSrc = timeSource()
        val gateRequired = timeSrc == SaveMode.DEFER_TO_SESSION
        val isManual = trigger == CaptureTrigger.MANUAL
        // 限流策略：cooldown=受单次冷却约束，hourlyLimit=计入每小时上限
        val route =
            if (timeSrc == SaveMode.DEFER_TO_SESSION) TriggerRoute(!isManual, false)
            else TriggerRoute(true, true)

        // 冷却未到：直接忽略
        val fire =
            !route.cooldown ||
                now - lastRouteTime >=
                cooldownSeconds.value * 1000L
        // Dropped triggers change no state, not even lastTrigger.
        if (!fire) return

        // 每小时限流
        if (route.hourlyLimit && _rateLimitEnabled.value) {
            // Prunes stamps older than an hour before comparing against the cap.
            recentTimestamps.removeAll { now - it > 3600_000L }
            recentCount.value = recentTimestamps.size
            if (recentTimestamps.size >= _maxPerHour.value) {
                Log.d(
                    "HighlightDetector",
                    "高光跳过 $trigger（已达每小时${_maxPerHour.value}次上限）",
                )
                return
            }
        }

        // The cooldown clock starts only from triggers that are subject to it.
        if (route.cooldown) lastRouteTime = now
        if (route.hourlyLimit) {
            recentTimestamps.add(now)
            // The entry just added is counted; the count uses a strict under-one-hour test.
            recentCount.value = recentTimestamps.count { now - it < 3600_000L }
        }
        _eventCount.value = _eventCount.value + 1

        // rollingConfirmSec is set only when the session gate applies and attachRouteProvider
        // agrees; otherwise it is null.
        val event =
            HighlightEvent(
                timestamp = now,
                reason = trigger,
                audioLevel = _audioLevel.value,
                visualLevel = _visualLevel.value,
                deferredToSession = gateRequired,
                rollingConfirmSec = if (gateRequired && attachRouteProvider()) HighlightPolicy.DEFAULT.rollingFinalizeSec else null,
            )

        // 最新事件在前，最多保留 50 条
        val mutable = _events.value.toMutableList()
        mutable.add(0, event)
        // Once the list exceeds 50, the oldest entry at the tail is dropped.
        if (mutable.size > 50) mutable.removeAt(mutable.size - 1)
        _events.value = mutable

        Log.d(
            "HighlightDetector",
            "高光触发 #${_eventCount.value}: $trigger | A=${event.audioLevel} V=${event.visualLevel}",
        )
        _lastTrigger.value = trigger
        listener?.invoke(trigger, 0)
        onHighlightDetected?.invoke(trigger)
    }

    /** A highlight asked for from outside the detectors (manual mark). */
    fun trigger(reason: CaptureTrigger) = fireHighlight(reason)

    /**
     * The index counts from newest, so later highlights shift older events' indexes; an
     * out-of-range index is ignored.
     */
    fun updateThumbnail(index: Int, uri: Uri?, bitmap: Bitmap? = null) {
        val mutable = _events.value.toMutableList()
        if (index in mutable.indices) {
            mutable[index] = mutable[index].copy(savedUri = uri, thumbnail = bitmap)
            _events.value = mutable
        }
    }

    private companion object {
        /** 静音门：RMS 低于此值的帧不入能量窗口。 */
        const val SILENCE_RMS = 0.015f
    }
}
