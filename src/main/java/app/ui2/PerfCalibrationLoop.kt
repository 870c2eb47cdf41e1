/*
 * Runs a monitoring loop: each pass reads the content frame rate, the recording flag and the
 * enhancer stats, turns them into a PerfAdvice and publishes it to PerfAdviceController.stateFlow,
 * then waits one second. Missed and enhanced frame counts flow into the monitor's five-sample
 * window, whose drop ratio and GPU p95 against the frame budget give a LoadState, smoothed by time
 * thresholds. The advice then picks a notice according to the AdviceMode. A one-time calibration
 * per key may apply a lower height, and AUTO_LOWER_NOW advice is carried out by lowering the
 * resolution, turning frame generation off or pausing sessions. All state that lasts across passes
 * lives in PerfAdviceController and its monitor, and initPrefs runs before the first pass.
 */
package app.ui2

import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.compose.runtime.State
import app.enhance.AdviceMode
import app.enhance.CalibrationApplied
import app.enhance.DeviceRecord
import app.enhance.EnhancementController
import app.enhance.EnhancementStatus
import app.enhance.EnhancerUtils
import app.enhance.Extent
import app.enhance.LoadState
import app.enhance.OverlayNotice
import app.enhance.PerfAdvice
import app.enhance.PerfAdviceController
import app.enhance.PerfAdviceView
import app.enhance.PerformanceStats
import app.enhance.Preset
import app.enhance.RecordingSummary
import app.enhance.SmoothingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Locale
import kotlin.math.roundToLong

/**
 * contentFpsSource holds a function that is invoked on every pass to read the current content
 * frame rate, and recordingSource is read on every pass as the recording flag; run is meant to be
 * launched in a coroutine scope.
 */
class PerfCalibrationLoop(
    private val context: Context,
    private val contentFpsSource: State<() -> Float>,
    private val recordingSource: State<Boolean>,
) {
    // Samples the enhancer once a second, derives load advice and runs a one-off calibration per content key
    val run: suspend CoroutineScope.() -> Unit = {
        PerfAdviceController.initPrefs(context)
        while (isActive) {
            // Time is in seconds, as a Double from the monotonic clock; every "since" timestamp
            // below uses this unit and -1.0 for unset.
            val now = SystemClock.elapsedRealtime() / 1000.0
            var content = contentFpsSource.value.invoke().toDouble()
            val recording = recordingSource.value
            val profile = EnhancementController.activeProfile
            var perf: PerformanceStats? = null
            // Below API 33 perf stays null, so measuring is false and the advice is always IDLE.
            if (Build.VERSION.SDK_INT >= 33) {
                perf = EnhancerUtils.captureStats()
            }
            val mode = perf?.mode
            val gpuFail = profile.enabled && mode == EnhancementStatus.SUSPENDED_BY_GPU_FAILURE
            val active = mode == EnhancementStatus.ACTIVE_ENHANCED
            val guard = mode == EnhancementStatus.SUSPENDED_BY_GPU_BUDGET
            // Everything below zeroes its inputs when not measuring, so the frame counters only
            // advance while the enhancer is active, guarded or failing on the GPU.
            val measuring = profile.enabled && EnhancementController.panelReady && perf != null && (active || guard || gpuFail)
            // needsRecovery is set by the pause path below and is cleared as soon as the status
            // leaves the GPU budget suspension.
            if (!guard) PerfAdviceController.needsRecovery = false
            val src = perf?.sourceExtent
            val work = perf?.workingExtent
            // The shorter side serves as the "p" height, so a 1920x1080 source gives w = 1080; wh
            // is taken the same way from the working extent, only while measuring.
            val w = if (src != null && src.width > 0 && src.height > 0) minOf(src.width, src.height) else 0
            val wh = if (measuring && work != null && work.width > 0 && work.height > 0) minOf(work.width, work.height) else 0
            // A non-finite rate or one of 1 or less is replaced by the enhancer's own estimate
            // when that is above 1, otherwise by 0.
            if (content.isInfinite() || content.isNaN() || !(content > 1.0))
                content = if ((perf?.estimatedContentFps ?: 0.0) > 1.0) perf!!.estimatedContentFps else 0.0
            // The multiplier of 2 with frame generation is passed to frameBudgetMs.
            val fg = if (perf?.frameGenActive == true) 2 else 1
            val dp = perf?.enhancedFrames ?: 0L
            val last = PerfAdviceController.lastRunMillis
            // dt is -1 on the first pass, which skips the missed-frame estimate.
            val dt = if (last >= 0.0) now - last else -1.0
            // Estimate frames missed since the previous sample from the content rate and the frames actually enhanced
            if (measuring && active && PerfAdviceController.lastCheckMillis >= 0 && dp >= PerfAdviceController.lastCheckMillis && dt > 0.0 && dt <= 2.5)
                // lastCheckMillis holds the previous enhancedFrames count, as assigned below.
                // Example: 60 fps content, dt = 1.0 s, 50 new frames gives 60 - 1 - 50 = 9 missed
                // frames; the dt term forgives one frame per second, and the result is never
                // negative.
                PerfAdviceController.gpuSample += if (!content.isInfinite() && !content.isNaN() && !(content <= 1.0) && !dt.isInfinite() && !dt.isNaN() && !(dt <= 0.0))
                    maxOf(0L, (content * dt - dt * 1.0 - (dp - PerfAdviceController.lastCheckMillis)).roundToLong())
                else 0L
            // Stored on every pass, measuring or not, so the next delta starts from the current
            // count.
            PerfAdviceController.lastCheckMillis = dp
            PerfAdviceController.lastRunMillis = now
            // gpuSample is a running total; the monitor turns it into per-pass deltas.
            val samples = if (measuring) PerfAdviceController.gpuSample else 0L
            val dpsOut = if (measuring) dp else 0L
            val p95 = if (measuring && perf != null) perf.gpuP95Ms else 0.0
            val headroom = PerfAdviceController.autoLowerCount
            // The gate is held while recovery is pending, or while guarded after at least one
            // automatic lowering; it blocks further lowering and restore offers.
            val useGate = PerfAdviceController.needsRecovery || (guard && headroom > 0)
            val prof = EnhancementController.configuredProfile
            // Produces a key of the form <resolutionMode>-fg<0|1>-<preset> from the configured
            // profile, not the active one.
            val cacheKey = prof.resolutionMode.name + "-fg" + (if (prof.frameGenMode != SmoothingMode.OFF) 1 else 0) + "-" + prof.preset.name
            PerfAdviceController.pendingSignal = EnhancerUtils.buildCacheKey(PerfAdviceController.deviceModel(), src?.width ?: 0, src?.height ?: 0, content, cacheKey)
            // A signal already in seenKeys or neverKeys suppresses automatic lowering and
            // warnings.
            val known = PerfAdviceController.pendingSignal in PerfAdviceController.seenKeys ||
                PerfAdviceController.pendingSignal in PerfAdviceController.neverKeys
            val monitor = PerfAdviceController.monitor
            val adviceMode = PerfAdviceController.modeFlow.value
            // The checks run in priority order, and each one returns its advice at once: GPU
            // failure, not measuring, IGNORE mode, automatic lowering, restore offers, then
            // warnings.
            val advice: PerfAdvice = run decide@{
                if (gpuFail) {
                    return@decide PerfAdvice.IDLE.copy(notice = OverlayNotice.GPU_ERROR)
                }
                if (!measuring) {
                    // Resetting while idle keeps stale counters from producing one large delta
                    // when measuring resumes.
                    monitor.setRecording(false)
                    monitor.resetAll()
                    return@decide PerfAdvice.IDLE
                }
                val lastDropped = monitor.lastDropped
                val lastPresented = monitor.lastPresented
                val window = monitor.window
                val droppedDelta: Long
                val presentedDelta: Long
                // Both counters must exist and must not have gone backwards; otherwise the window
                // restarts and this pass adds nothing.
                if (lastDropped != null && lastPresented != null && samples >= lastDropped && dpsOut >= lastPresented) {
                    droppedDelta = samples - lastDropped
                    presentedDelta = dpsOut - lastPresented
                    window.addLast(droppedDelta to presentedDelta)
                    // Only the last five pass pairs are kept, about five seconds of history.
                    while (window.size > 5) {
                        window.removeFirst()
                    }
                } else {
                    window.clear()
                    droppedDelta = 0L
                    presentedDelta = 0L
                }
                monitor.lastDropped = samples
                monitor.lastPresented = dpsOut
                // Per-recording totals grow only while recording is on.
                if (recording) {
                    monitor.recordedDropped += droppedDelta
                    monitor.recordedPresented += presentedDelta
                }
                monitor.setRecording(recording)
                var dropped = 0L
                var presented = 0L
                for ((droppedInSample, presentedInSample) in window) {
                    dropped += droppedInSample
                    presented += presentedInSample
                }
                val total = dropped + presented
                // Example: 6 dropped and 54 presented in the window give a ratio of 0.1.
                val dropRatio = if (total > 0L) dropped.toDouble() / total else 0.0
                monitor.dropRatio = dropRatio
                val budget = EnhancerUtils.frameBudgetMs(fg, content)
                // A ratio above 0.15 means CANNOT_KEEP_UP; a ratio under 0.05, with p95 absent or
                // under the budget, means OK; anything else, such as the 0.1 above, means
                // STRAINED. An empty window counts as OK.
                val load = if (window.isNotEmpty()) {
                    if (dropRatio > 0.15) {
                        LoadState.CANNOT_KEEP_UP
                    } else if (!(dropRatio >= 0.05) && (!(p95 > 0.0) || !(p95 >= budget))) {
                        LoadState.OK
                    } else {
                        LoadState.STRAINED
                    }
                } else {
                    LoadState.OK
                }
                // Each state has to persist for a while before the reported state follows it
                var strainedSince: Double
                // The comparison uses the enum's declared order, so every state at or above
                // STRAINED starts or keeps this timer.
                if (load >= LoadState.STRAINED) {
                    strainedSince = monitor.strainedSince
                    if (strainedSince < 0.0) strainedSince = now
                } else {
                    strainedSince = -1.0
                }
                monitor.strainedSince = strainedSince
                var overloadedSince: Double
                if (load == LoadState.CANNOT_KEEP_UP) {
                    overloadedSince = monitor.overloadedSince
                    if (overloadedSince < 0.0) overloadedSince = now
                } else {
                    overloadedSince = -1.0
                }
                monitor.overloadedSince = overloadedSince
                var okSince: Double
                if (load == LoadState.OK) {
                    okSince = monitor.okSince
                    if (okSince < 0.0) okSince = now
                } else {
                    okSince = -1.0
                }
                monitor.okSince = okSince
                // Five seconds of overload set CANNOT_KEEP_UP. Three seconds of strain only raise
                // OK to STRAINED and never lower CANNOT_KEEP_UP. Five seconds of OK restore OK.
                // Example: strained samples from t=10 flip OK to STRAINED at t=13.
                if (overloadedSince >= 0.0 && now - overloadedSince >= 5.0) {
                    monitor.state = LoadState.CANNOT_KEEP_UP
                } else if (strainedSince >= 0.0 && now - strainedSince >= 3.0) {
                    if (monitor.state == LoadState.OK) {
                        monitor.state = LoadState.STRAINED
                    }
                } else if (okSince >= 0.0 && now - okSince >= 5.0) {
                    monitor.state = LoadState.OK
                }
                var calmSince: Double
                // Calm is stricter than OK (drop under 2%, p95 under the budget) and must last 30
                // seconds without a break before restores are offered.
                if (window.isNotEmpty() && dropRatio < 0.02 && (p95 <= 0.0 || p95 < budget)) {
                    calmSince = monitor.calmSince
                    if (calmSince < 0.0) calmSince = now
                } else {
                    calmSince = -1.0
                }
                monitor.calmSince = calmSince
                val calm = calmSince >= 0.0 && now - calmSince >= 30.0
                var result = PerfAdvice(
                    state = monitor.state,
                    dropPercent = dropRatio * 100.0,
                    p95Ms = p95,
                    budgetMs = budget,
                    level = headroom,
                    held = useGate,
                )
                // IGNORE reports the measured state with no notice and no target.
                if (adviceMode == AdviceMode.IGNORE) {
                    return@decide result
                }
                // A negative target means no lower height is suggested; 0 is reported as "no
                // upscale".
                val target = EnhancerUtils.suggestTargetHeight(p95, wh, w, budget)
                // Nothing left to lower in resolution, but frame generation can still be turned off
                val dropFrameGen = target < 0 && fg > 1
                if (adviceMode == AdviceMode.AUTO_LOWER) {
                    val state = monitor.state
                    // Automatic lowering happens only under load, when not recording, not gated
                    // and not for a known signal.
                    if (state != LoadState.OK && !recording && !useGate && !known) {
                        // canLower is false only when there is no target and frame generation is
                        // off; then only CANNOT_KEEP_UP leads on, as a pause.
                        val canLower = !(target < 0 && !dropFrameGen)
                        if (canLower || state == LoadState.CANNOT_KEEP_UP) {
                            return@decide result.copy(
                                notice = OverlayNotice.AUTO_LOWER_NOW,
                                targetHeight = target,
                                dropFrameGen = dropFrameGen,
                                pause = !canLower,
                            )
                        }
                    }
                    // After any lowering the notice stays AUTO_LOWERED; a restore is allowed after
                    // 30 calm seconds, unless the gate is held.
                    if (headroom > 0 || useGate) {
                        return@decide result.copy(notice = OverlayNotice.AUTO_LOWERED, canRestore = calm && !useGate)
                    }
                }
                // A full restore is offered when p95 fits within 70% of the budget computed with a
                // multiplier of 2.
                if (monitor.hasRestoreOffer && calm && !recording && p95 > 0.0 && p95 <= EnhancerUtils.frameBudgetMs(2, content) * 0.7) {
                    return@decide result.copy(notice = OverlayNotice.RESTORE_OFFER, restoreFull = true)
                }
                val restoreHeight = monitor.restoreHeight
                if (restoreHeight != null && calm && !recording) {
                    // A stored height of 0 is offered without projecting its cost.
                    if (restoreHeight == 0) {
                        return@decide result.copy(notice = OverlayNotice.RESTORE_OFFER, restoreHeight = restoreHeight)
                    }
                    if (p95 > 0.0 && wh > 0 && restoreHeight > 0) {
                        // GPU time scales with the pixel count, i.e. with the square of the height ratio
                        val projected = if (!(p95 <= 0.0) && wh > 0 && restoreHeight > 0) {
                            val scale = restoreHeight.toDouble() / wh
                            p95 * scale * scale
                        } else {
                            0.0
                        }
                        // Example: p95 8 ms at 720p, restoreHeight 1080 gives scale 1.5 and a
                        // projected 18 ms, offered only if 70% of the budget is at least 18 ms.
                        if (projected <= budget * 0.7) {
                            return@decide result.copy(notice = OverlayNotice.RESTORE_OFFER, restoreHeight = restoreHeight)
                        }
                    }
                }
                // While recording, a warning shows only as a chip; otherwise it shows as a banner
                // first.
                if (monitor.state != LoadState.OK && !known) {
                    val withTarget = result.copy(targetHeight = target, dropFrameGen = dropFrameGen)
                    if (recording) {
                        result = withTarget.copy(notice = OverlayNotice.CHIP)
                    } else {
                        // The banner timer restarts when the warning first appears, or when the
                        // state worsens after the banner has collapsed.
                        if (monitor.noticeSince < 0.0 || monitor.state > monitor.lastNoticeState && monitor.collapsed) {
                            monitor.noticeSince = now
                            monitor.collapsed = false
                        }
                        monitor.lastNoticeState = monitor.state
                        // The banner collapses into a chip after it has been shown for a while
                        if (!monitor.collapsed && now - monitor.noticeSince >= 15.0) {
                            monitor.collapsed = true
                        }
                        result = withTarget.copy(notice = if (monitor.collapsed) OverlayNotice.CHIP else OverlayNotice.BANNER)
                    }
                } else {
                    // Clearing here makes the next warning start again as a full banner.
                    monitor.noticeSince = -1.0
                    monitor.collapsed = false
                }
                result
            }
            // The finished ratio is read and cleared, so each recording summary is posted once and
            // shown for eight seconds.
            val finished = monitor.finishedDropRatio
            monitor.finishedDropRatio = null
            if (finished != null) {
                val ratio = finished.toDouble()
                PerfAdviceController.pendingAdvice = RecordingSummary(ratio)
                PerfAdviceController.pendingAdviceUntil = now + 8.0
                PerfAdviceController.log("recording finished with " + String.format(Locale.US, "%.1f", ratio * 100) + "% dropped frames")
            }
            // The calibration key uses only the preset name, so it differs from the signal key
            // above.
            val calibrationKey = EnhancerUtils.buildCacheKey(PerfAdviceController.deviceModel(), src?.width ?: 0, src?.height ?: 0, content, prof.preset.name)
            // Resetting the start while not measuring makes calibration wait three settled seconds
            // each time measuring resumes.
            if (!measuring) {
                PerfAdviceController.calibrationStart = -1.0
            } else {
                if (PerfAdviceController.calibrationStart < 0.0) {
                    PerfAdviceController.calibrationStart = now
                }
                // Calibration runs once per key: the key is added and persisted before the
                // decision, so a key that fits is not checked again either.
                if (!PerfAdviceController.calibratedKeys.contains(calibrationKey)) {
                    val eligible = prof.preset != Preset.CUSTOM && !EnhancementController.resolutionLock.locked.value
                    if (!(now - PerfAdviceController.calibrationStart < 3.0) && !recording) {
                        val modeFlow = PerfAdviceController.modeFlow
                        // Calibration needs advice on, a non-CUSTOM preset, an unlocked
                        // resolution, and a working height above the source height, meaning the
                        // content is upscaled.
                        if (modeFlow.value != AdviceMode.IGNORE && eligible && wh > w) {
                            PerfAdviceController.calibratedKeys.add(calibrationKey)
                            PerfAdviceController.prefs?.edit()
                                ?.putStringSet("perf_advice.calibrated", HashSet(PerfAdviceController.calibratedKeys))
                                ?.apply()
                            val elapsed = now - PerfAdviceController.calibrationStart
                            val calibrationMode = modeFlow.value
                            val dropRatio = monitor.dropRatio
                            // A height is recommended only when p95 exceeds the budget or the drop
                            // ratio is at least 5%, and the suggestion is not negative.
                            val recommended: Int? =
                                if (measuring && !recording && calibrationMode != AdviceMode.IGNORE && eligible &&
                                    !(elapsed < 3.0) && wh > w && w > 0
                                ) {
                                    val budget = EnhancerUtils.frameBudgetMs(fg, content)
                                    if ((p95 > 0.0 && p95 > budget) || dropRatio >= 0.05) {
                                        val target = EnhancerUtils.suggestTargetHeight(p95, wh, w, budget)
                                        if (target < 0) null else target
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            if (recommended != null) {
                                val height: Int = recommended
                                val p95Text = String.format(Locale.US, "%.1f", p95)
                                val dropText = String.format(Locale.US, "%.1f", monitor.dropRatio * 100)
                                val targetText = if (height == 0) "no upscale" else "${height}p"
                                PerfAdviceController.log("calibration: p95 $p95Text ms, drop $dropText% at ${wh}p -> $targetText")
                                // After applying, the calm timer and the window are reset, so the
                                // next readings come from the new resolution only.
                                PerfAdviceController.applyTarget(height, false)
                                monitor.calmSince = -1.0
                                monitor.resetWindow()
                                PerfAdviceController.pendingAdvice = CalibrationApplied(height)
                                PerfAdviceController.pendingAdviceUntil = now + 8.0
                            } else {
                                PerfAdviceController.log(
                                    "calibration: $calibrationKey fits (p95 ${String.format(Locale.US, "%.1f", p95)} ms at ${wh}p)"
                                )
                            }
                        }
                    }
                }
            }
            // Acts only on AUTO_LOWER_NOW advice, after it has been published.
            run lower@{
                if (advice.notice != OverlayNotice.AUTO_LOWER_NOW) return@lower
                val configured = EnhancementController.configuredProfile
                // Remember the user's settings before the first automatic change
                if (PerfAdviceController.savedMode == null) {
                    PerfAdviceController.savedMode = configured.resolutionMode to configured.frameGenMode
                }
                val target = advice.targetHeight
                // Lowering the height comes first, then turning frame generation off, then
                // pausing; a pause happens only when the advice asks for one.
                if (target >= 0) {
                    val targetText = if (target == 0) "no upscale" else "${target}p"
                    val dropText = String.format(Locale.US, "%.1f", advice.dropPercent)
                    val p95Text = String.format(Locale.US, "%.1f", advice.p95Ms)
                    PerfAdviceController.log("auto lowered to $targetText (drop $dropText%, p95 $p95Text ms)")
                    PerfAdviceController.applyTarget(advice.targetHeight, false)
                } else if (advice.dropFrameGen) {
                    PerfAdviceController.log(
                        "auto turned frame generation off (drop " + String.format(Locale.US, "%.1f", advice.dropPercent) + "%)"
                    )
                    EnhancementController.setFrameGenEnabled(false, PerfAdviceController::refreshViews) {}
                } else {
                    if (!advice.pause) return@lower
                    PerfAdviceController.log(
                        "auto paused enhancement (drop " + String.format(Locale.US, "%.1f", advice.dropPercent) + "%, nothing left to lower)"
                    )
                    if (Build.VERSION.SDK_INT >= 33) {
                        // Iterates over a copy of the records and changes each enabled session
                        // under its own lock, setting the same suspended status the loop treats as
                        // guard.
                        for (record in DeviceRecord.records.values.toList()) {
                            val session = record.session
                            synchronized(session) {
                                if (session.profile.enabled) {
                                    session.budgetPaused = true
                                    session.enhancing = false
                                    session.workingExtent = Extent(0, 0)
                                    session.mode = EnhancementStatus.SUSPENDED_BY_GPU_BUDGET
                                }
                            }
                        }
                    }
                    PerfAdviceController.needsRecovery = true
                }
                // Counts every automatic action; the count becomes the advice level and feeds the
                // gate.
                PerfAdviceController.autoLowerCount++
                val tracker = PerfAdviceController.monitor
                tracker.calmSince = -1.0
                tracker.resetWindow()
            }
            // A pending message expires at its deadline, eight seconds after it was posted.
            if (PerfAdviceController.pendingAdvice != null && now >= PerfAdviceController.pendingAdviceUntil) {
                PerfAdviceController.pendingAdvice = null
            }
            // A line is logged only when the notice, state or restore height changes, not on every
            // pass.
            val logged = Triple(advice.notice, advice.state, advice.restoreHeight)
            if (logged != PerfAdviceController.lastLogged) {
                PerfAdviceController.lastLogged = logged
                val modeNow = PerfAdviceController.modeFlow.value
                val dropText = String.format(Locale.US, "%.1f", advice.dropPercent)
                val p95Text = String.format(Locale.US, "%.1f", p95)
                val budgetText = String.format(Locale.US, "%.1f", advice.budgetMs)
                val contentText = String.format(Locale.US, "%.0f", content)
                PerfAdviceController.log(
                    "${advice.notice}/${advice.state} mode=$modeNow drop=$dropText% p95=${p95Text}ms line=${budgetText}ms " +
                        "src=${w}p@$contentText work=${wh}p level=$headroom rec=$recording rec4=${advice.targetHeight}"
                )
            }
            // The one-shot lowering is shown as already applied
            val shown = if (advice.notice == OverlayNotice.AUTO_LOWER_NOW) advice.copy(notice = OverlayNotice.AUTO_LOWERED) else advice
            // Upscaling is possible only when the working height exceeds a known source height.
            val canUpscale = wh > 0 && w > 0 && wh > w
            PerfAdviceController.stateFlow.value =
                PerfAdviceView(shown, wh, canUpscale, PerfAdviceController.pendingAdvice, wh)
            // Passes are spaced by the delay plus their own work; a gap over 2.5 seconds skips the
            // missed-frame estimate above.
            delay(1000)
        }
    }
}
