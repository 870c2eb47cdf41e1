/*
 * Turns per-frame inputs and a stored upscaler profile into a frame plan: either a bypass state
 * that hands the source through, or an ordered list of shader passes from external-texture ingest
 * to composition on the window surface. planFrame reads the settings, device policy and fault
 * flags, then chains passes by feeding each pass's output buffer to the next pass as input.
 * Settings changes, explicit resets and source-size changes go through invalidate, which bumps
 * generation, and GPU cost and frame-time reports tagged with an older generation are dropped.
 * Public entry points take the instance lock, and invalidate does not lock: callers in this class
 * hold the lock.
 */
package app.enhance

import kotlin.math.roundToInt

class PostProcessPlanner {

    /**
     * Last outcome of planFrame or markGpuFailure; invalidate leaves it unchanged.
     */
    var state: EnhancementStatus = EnhancementStatus.DISABLED
        private set

    /**
     * While policy.isUsable is false, planFrame bypasses every frame with
     * BYPASS_UNSUPPORTED_DEVICE.
     */
    var policy: Gles3DeviceGateState = Gles3DeviceGateState(0, 0, false, false, false, 0)

    /**
     * Recomputed at the top of each planFrame from the colour flag and the dynamic-range plan;
     * invalidate sets it back to true.
     */
    var supportsEnhanced: Boolean = true
        private set

    var enabled: Boolean = true

    var settings: UpscalerProfile = UpscalerProfile()
        private set

    /**
     * Starts at 1 to match renderCounters.surfaceId; each invalidate adds one, and reports tagged
     * with any other value are ignored.
     */
    var generation: Long = 1L
        private set

    /**
     * Advanced only by planFrame when countFrame is true and a pass list is being built; its low
     * 10 bits go into the shader frame uniform.
     */
    var frameIndex: Long = 0L
        private set

    var stepCount: Long = 0L
        private set

    var bypassCount: Long = 0L
        private set

    /**
     * Last accepted GPU cost for the current generation; null until one arrives and again after
     * each invalidate.
     */
    var gpuCostMs: Double? = null
        private set

    /**
     * Last positive frame duration given to planFrame, used when a later one is not finite or not
     * positive; 0 after invalidate.
     */
    var lastBudget: Double = 0.0
        private set

    /**
     * True once a frame-generation frame has primed the history buffer; together with
     * historyExtent it decides whether a blend may read HISTORY_PREV_WORKING.
     */
    var hasHistoryPass: Boolean = false
        private set

    var frameGenCount: Long = 0L
        private set

    /**
     * Counts invalidate calls; lastInvalidation keeps the reason for the latest one.
     */
    var resetCount: Long = 0L
        private set

    var lastInvalidation: ResetReason = ResetReason.NONE
        private set

    var hdrRequested: Boolean = false
        private set

    var hdrBaselineActive: Boolean = false
        private set

    var frameGenActive: Boolean = false
        private set

    var pendingCount: Long = 0L

    var pendingSince: Long? = null

    /**
     * surfaceId follows generation: invalidate rewrites it and zeroes the counts.
     */
    val renderCounters: EglErrorCounter = EglErrorCounter().apply { surfaceId = 1L }

    val history: FramePacer = FramePacer()

    /**
     * Source size of the last planned frame; a different size on a later frame triggers
     * EXTENT_OR_FORMAT_CHANGE. hasExtent is cleared by invalidate, so the first frame afterwards
     * only records its size.
     */
    private var lastExtent: Extent = Extent(0, 0)
    private var hasExtent: Boolean = false
    /**
     * While true, planFrame suspends with SUSPENDED_BY_GPU_BUDGET; applySettings clears it when
     * disabling, and invalidateFor clears it on PAUSE_RESUME or GPU_BUDGET_RECOVERY.
     */
    var gpuBudgetExceeded: Boolean = false
    /**
     * Pairs of (timestamp in ms, frame time in ms) from recordFrameTime, oldest first, at most
     * 512.
     */
    val samples: ArrayDeque<Pair<Long, Double>> = ArrayDeque()
    /**
     * Set by markGpuFailure; while true, planFrame returns SUSPENDED_BY_GPU_FAILURE. applySettings
     * and invalidateFor clear it.
     */
    var gpuFailed: Boolean = false

    // The source frame rate EnhancementController.onSourceChanged last recorded, or null before
    // the first report.
    var lastSampleTime: Long? = null

    /**
     * Last resolution plan produced by planResolution; bypass returns leave it as it was.
     */
    var plan: ResolutionPlan = ResolutionPlan(Extent(0, 0), working = Extent(0, 0), srEvaluated = false)
        private set

    /**
     * Replaces the profile and resets only when the change calls for it; an invalid profile is
     * ignored entirely.
     */
    fun applySettings(next: UpscalerProfile) {
        synchronized(this) {
            if (!next.isValid) return
            val previous = settings
            val wasEnabled = previous.enabled
            // isCompatibleWith being false marks a change large enough to start a new generation
            // even while the profile stays enabled.
            val semanticChange = !previous.isCompatibleWith(next)
            settings = next
            // Turning off clears the fault flags and samples every time, but starts a new
            // generation only on an on-to-off transition, so repeated disables keep the same
            // generation.
            if (!next.enabled) {
                gpuFailed = false
                gpuBudgetExceeded = false
                samples.clear()
                if (wasEnabled) invalidate(ResetReason.EXPLICIT_TOGGLE_OFF)
            } else if (!wasEnabled || semanticChange) {
                gpuFailed = false
                samples.clear()
                invalidate(ResetReason.GEOMETRY_OR_ROTATION_CHANGE)
            }
        }
    }

    /**
     * Only pause/resume and budget recovery also clear the budget, sample and fault state before
     * invalidating; other reasons just start a new generation.
     */
    fun invalidateFor(reason: ResetReason) {
        synchronized(this) {
            if (
                reason == ResetReason.PAUSE_RESUME ||
                reason == ResetReason.GPU_BUDGET_RECOVERY
            ) {
                gpuBudgetExceeded = false
                samples.clear()
                // Clear a recorded GPU fault; the next shader failure can suspend again.
                gpuFailed = false
            }
            invalidate(reason)
        }
    }

    /**
     * Costs from an older generation are dropped; NaN, infinite or negative costs keep the
     * previous value.
     */
    fun reportGpuCost(costMs: Double, generation: Long) {
        synchronized(this) {
            if (generation != this.generation) return
            if (costMs.isFinite() && costMs >= 0.0) gpuCostMs = costMs
        }
    }

    /**
     * Also drops the history so that frame generation primes again after recovery; gpuFailed stays
     * set until applySettings or invalidateFor clears it.
     */
    fun markGpuFailure() {
        synchronized(this) {
            hasHistoryPass = false
            historyExtent = Extent(0, 0)
            gpuFailed = true
            state = EnhancementStatus.SUSPENDED_BY_GPU_FAILURE
        }
    }

    /**
     * Treats frameDuration as the current time in ms, prunes samples older than 3000 ms from the
     * front, then picks the 95th percentile of the valid values by nearest rank. With 20 values
     * the index is round(19 * 0.95) = round(18.05) = 18. Returns 0.0 when no valid sample remains.
     */
    fun estimateFrameTimeP95(frameDuration: Long): Double {
        while (samples.isNotEmpty() && frameDuration - samples.first().first > 3000L) {
            samples.removeFirst()
        }
        val values = samples.map { it.second }.filter { it.isFinite() && it >= 0.0 }.sorted()
        if (values.isEmpty()) return 0.0
        // coerceIn keeps the rounded index inside the list.
        val index = ((values.size - 1) * 0.95).roundToInt().coerceIn(values.indices)
        return values[index]
    }

    fun recordFrameTime(generation: Long, frameMs: Double, timeout: Boolean) {
        // Timestamp in ms from the monotonic clock, taken before the lock.
        val frameDuration = System.nanoTime() / 1_000_000L
        synchronized(this) {
            // Frames from an older generation, or frames reported while disabled, are not
            // recorded.
            if (generation != this.generation || !settings.enabled) return
            // Timed-out or invalid frame times are not stored and do not change lastFrameMs.
            if (!timeout && frameMs.isFinite() && frameMs >= 0.0) {
                lastFrameMs = frameMs
                samples.addLast(frameDuration to frameMs)
                // Bounds the deque at 512 entries by dropping the oldest.
                while (samples.size > 512) samples.removeFirst()
            }
        }
    }

    private var historyExtent: Extent = Extent(0, 0)
    private var lastFrameMs: Double? = null

    /**
     * Checks run in a fixed order, and the first one that fails picks the bypass state: disabled,
     * device, colour, geometry, crop ratio, GPU fault, GPU budget, then resolution planning. Every
     * bypass hands the source through, and every bypass except disabled increments bypassCount.
     * Otherwise it builds the pass chain and returns ACTIVE_ENHANCED.
     */
    @Synchronized
    fun planFrame(
        source: Extent,
        target: Extent,
        cropRatio: Double,
        color: Boolean,
        countFrame: Boolean,
        hdrOutput: Boolean,
        frameDuration: Double,
    ): FrameExecutionPlan {
        // Bypass plans keep the source as the working size, with no super-resolution.
        val safeResolution = ResolutionPlan(source, working = source, srEvaluated = false)
        // Reset on every call; the two active flags are set again only once a pass list is being
        // built.
        hdrRequested = hdrOutput
        hdrBaselineActive = false
        frameGenActive = false
        val dynamicRange = hdrPlan(
            if (hdrOutput) DynamicRange.HDR else DynamicRange.SDR,
            settings.hdrMode,
        )
        supportsEnhanced = color && dynamicRange.colorSupported
        if (!settings.enabled || settings.preset == Preset.OFF) {
            // Disabling also drops history, so re-enabling never blends against a stale frame.
            hasHistoryPass = false
            historyExtent = Extent(0, 0)
            state = EnhancementStatus.DISABLED
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (!policy.isUsable) {
            bypassCount++
            state = EnhancementStatus.BYPASS_UNSUPPORTED_DEVICE
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (!color || !dynamicRange.colorSupported) {
            bypassCount++
            state = EnhancementStatus.BYPASS_UNSUPPORTED_COLOR
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (!source.isValid || !target.isValid) {
            bypassCount++
            state = EnhancementStatus.BYPASS_INVALID_GEOMETRY
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        // A crop ratio outside -0.005..0.25 marks the frame stale: for example 0.3 bypasses and
        // 0.1 continues.
        if (!cropRatio.isFinite() || cropRatio < -0.005 || cropRatio > 0.25) {
            bypassCount++
            state = EnhancementStatus.BYPASS_STALE_FRAME
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (gpuFailed) {
            bypassCount++
            state = EnhancementStatus.SUSPENDED_BY_GPU_FAILURE
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (gpuBudgetExceeded) {
            bypassCount++
            state = EnhancementStatus.SUSPENDED_BY_GPU_BUDGET
            return FrameExecutionPlan(state, generation, source, source, safeResolution, hdrOutput)
        }
        if (hasExtent && lastExtent != source) {
            // A new source size starts a new generation. invalidate clears hdrRequested, so it is
            // restored; supportsEnhanced is reset to true, which already holds because the colour
            // check passed.
            invalidate(ResetReason.EXTENT_OR_FORMAT_CHANGE)
            hdrRequested = hdrOutput
        }
        hasExtent = true
        lastExtent = source

        if (frameDuration.isFinite() && frameDuration > 0.0) {
            lastBudget = frameDuration
        }
        // Falls back to the last positive value when this one is unusable.
        val positiveFrameMs = when {
            frameDuration.isFinite() && frameDuration > 0.0 -> frameDuration
            else -> lastBudget
        }
        val orientedSource = if (Math.abs(0) % 2 == 1) {
            Extent(source.height, source.width)
        } else {
            source
        }
        val resolutionPlan = planResolution(
            source = orientedSource,
            target = target,
            resolutionMode = settings.resolutionMode,
            dualPassMode = settings.dualPassMode,
        ) ?: run {
            // A null plan means the geometry could not be planned, so the frame bypasses with the
            // oriented source.
            bypassCount++
            state = EnhancementStatus.BYPASS_INVALID_GEOMETRY
            return FrameExecutionPlan(
                state,
                generation,
                source,
                orientedSource,
                safeResolution,
                hdrOutput,
            )
        }
        plan = resolutionPlan

        // Any denoise or deband above 0.0001, or any active layer, counts as cleaning work.
        val hasCleanWork =
            settings.cleanDenoise > 0.0001f ||
                settings.cleanDeband > 0.0001f ||
                settings.cleanLayers.any { it.isActive }
        val toneMapActive = dynamicRange.isHdrToneMapActive
        val compareActive = settings.compareMode != CompareMode.OFF
        // A frame duration of 45 ms or more (about 22 fps or slower) switches frame generation
        // off, as does any compare mode: for example 50 turns it off and 16.7 lets it run.
        val rotatedComposition = positiveFrameMs.isFinite() && positiveFrameMs >= 45.0
        val frameGenActive = settings.frameGenMode != SmoothingMode.OFF &&
            !compareActive &&
            !rotatedComposition
        this.hdrBaselineActive = toneMapActive
        this.frameGenActive = frameGenActive

        // No pass would change the frame: hand it through unchanged.
        val geometryOnly = !resolutionPlan.srEvaluated &&
            !toneMapActive &&
            !hasCleanWork &&
            !settings.usesPreSrAa() &&
            !(settings.detailSharpness > 0.0001f) &&
            !settings.secondPassDetail.isEffective() &&
            !settings.usesPostSrAa() &&
            !settings.picture.hasAdjustments() &&
            !frameGenActive &&
            settings.compareMode == CompareMode.OFF &&
            (
                settings.exclusionZone == OverlayPosition.OFF ||
                    !settings.showExclusionOutline
                )
        // A no-work frame drops history too, so the next frame-generation frame primes again
        // instead of blending.
        if (geometryOnly) {
            bypassCount++
            hasHistoryPass = false
            historyExtent = Extent(0, 0)
            state = EnhancementStatus.BYPASS_NO_WORK_NEEDED
            return FrameExecutionPlan(
                state,
                generation,
                source,
                orientedSource,
                resolutionPlan,
                hdrOutput,
            )
        }

        // Passes alternate between buffers so that no pass reads and writes the
        // same buffer; addPass rejects any plan that would.
        if (countFrame) frameIndex++
        val cycleCode = settings.exclusionZone.code
        // The zone code's low 4 bits go to bits 10–13 and the frame index's low 10 bits to bits
        // 0–9; for example frameIndex 1025 with code 3 gives 1 | 3072 = 3073.
        val zoneBit = ((cycleCode and 0x0F) shl 10)
        val baseFrameIndex = ((frameIndex.toInt() and 0x3FF) or zoneBit)
        val passes = ArrayList<PlannedPass>(12)
        val ingest = BufferRole.UPRIGHT_INGEST_RGBA
        // Ingest is always the first pass: it copies the external OES texture into an upright RGBA
        // buffer at source size.
        addPass(
            passes,
            PlannedPass(
                ShaderPass.OES_EXTERNAL_INGEST,
                BufferRole.EXTERNAL_OES_INPUT,
                null,
                ingest,
                orientedSource,
                viewportFor(orientedSource),
                uniforms = uniformsFor(baseFrameIndex, orientedSource),
            ),
        )
        var nextScratch = true
        // Hands out WORKING_A, WORKING_B, WORKING_A… for working-size passes; because every call
        // flips, a pass whose input came from the previous take never writes where it reads.
        fun take(): BufferRole {
            val role = if (nextScratch) BufferRole.WORKING_A else BufferRole.WORKING_B
            nextScratch = !nextScratch
            return role
        }
        var previous = ingest
        if (toneMapActive) {
            // Explicit pre-detail HDR baseline in local buffer space.
            val hdr = BufferRole.HDR_BASELINE
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.HDR_TONEMAP_PROXY,
                    previous,
                    null,
                    hdr,
                    orientedSource,
                    viewportFor(orientedSource),
                    uniforms = uniformsFor(baseFrameIndex, orientedSource),
                ),
            )
            previous = hdr
        }
        // Captured before cleaning, so picture control and compose read the ingest or HDR buffer,
        // which no later pass in this plan writes.
        val baseline = previous
        // A separate A/B toggle for source-size passes, independent of take().
        var useScratchA = true
        if (settings.cleanLayers.isNotEmpty()) {
            // Only the first three layers are considered, and inactive ones are skipped without
            // flipping the toggle: active, inactive, active writes A and then B. When the list is
            // non-empty, the global denoise and deband get no pass of their own.
            settings.cleanLayers.take(3).forEach { layer ->
                if (!layer.isActive) return@forEach
                val cleaned = if (useScratchA) BufferRole.SOURCE_SCRATCH_A else BufferRole.SOURCE_SCRATCH_B
                useScratchA = !useScratchA
                addPass(
                    passes,
                    PlannedPass(
                        ShaderPass.CLEAN_DENOISE_DEBAND,
                        previous,
                        null,
                        cleaned,
                        orientedSource,
                        viewportFor(orientedSource),
                        uniforms = uniformsFor(
                            frame = baseFrameIndex,
                            working = orientedSource,
                            denoise = layer.denoise * layer.weight,
                            deband = layer.deband * layer.weight,
                        ),
                    ),
                )
                previous = cleaned
            }
        } else if (hasCleanWork) {
            // A single pass with the profile's global strengths; marking A as used sends a
            // following pre-AA pass to B.
            val cleaned = BufferRole.SOURCE_SCRATCH_A
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.CLEAN_DENOISE_DEBAND,
                    previous,
                    null,
                    cleaned,
                    orientedSource,
                    viewportFor(orientedSource),
                    uniforms = uniformsFor(baseFrameIndex, orientedSource),
                ),
            )
            previous = cleaned
            useScratchA = false
        }
        if (settings.usesPreSrAa()) {
            // Writes the scratch buffer that the last cleaning pass did not use, or A when there
            // was no cleaning pass.
            val preAa = if (useScratchA) BufferRole.SOURCE_SCRATCH_A else BufferRole.SOURCE_SCRATCH_B
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.FXAA_EDGE_AA,
                    previous,
                    null,
                    preAa,
                    orientedSource,
                    viewportFor(orientedSource),
                    uniforms = uniformsFor(
                        frame = baseFrameIndex,
                        working = orientedSource,
                        fxaa = 1f,
                        postAa = 0f,
                    ),
                ),
            )
            previous = preAa
        }

        var secondPassApplies = false
        // Upscaling goes through an intermediate extent in two steps when planResolution supplies
        // one; otherwise a single Lanczos pass goes straight to working size.
        if (resolutionPlan.srEvaluated) {
            val intermediate = resolutionPlan.intermediate
            if (resolutionPlan.srPassCount == 2 && intermediate != null) {
                val srOutput = BufferRole.INTERMEDIATE_SR
                addPass(
                    passes,
                    PlannedPass(
                        ShaderPass.LANCZOS2_UPSCALE,
                        previous,
                        null,
                        srOutput,
                        intermediate,
                        viewportFor(intermediate),
                        uniforms = uniformsFor(baseFrameIndex, intermediate),
                    ),
                )
                previous = srOutput
                // The intermediate sharpen uses the main detailSharpness; secondPassDetail's own
                // values feed the final sharpen below.
                if (settings.secondPassDetail.enabled && settings.detailSharpness > 0.0001f) {
                    val corrected = BufferRole.INTERMEDIATE_SR_B
                    addPass(
                        passes,
                        PlannedPass(
                            ShaderPass.CAS_WITH_PROTECTION,
                            previous,
                            null,
                            corrected,
                            intermediate,
                            viewportFor(intermediate),
                            uniforms = uniformsFor(
                                frame = baseFrameIndex,
                                working = intermediate,
                                sharpness = settings.detailSharpness,
                                antiRinging = settings.detailAntiRinging,
                            ),
                        ),
                    )
                    previous = corrected
                }
                val integer = take()
                addPass(
                    passes,
                    PlannedPass(
                        ShaderPass.LANCZOS2_UPSCALE,
                        previous,
                        null,
                        integer,
                        resolutionPlan.working,
                        viewportFor(resolutionPlan.working),
                        uniforms = uniformsFor(baseFrameIndex, resolutionPlan.working),
                    ),
                )
                previous = integer
                // Makes the final sharpen use secondPassDetail's sharpness and anti-ringing
                // instead of the main ones.
                secondPassApplies = settings.secondPassDetail.enabled
            } else {
                val upscaled = take()
                addPass(
                    passes,
                    PlannedPass(
                        ShaderPass.LANCZOS2_UPSCALE,
                        previous,
                        null,
                        upscaled,
                        resolutionPlan.working,
                        viewportFor(resolutionPlan.working),
                        uniforms = uniformsFor(baseFrameIndex, resolutionPlan.working),
                    ),
                )
                previous = upscaled
            }
        }

        // For example, a one-pass upscale with detailSharpness 0.4 gives 0.4, and a two-pass
        // upscale with second-pass detail enabled at 0.2 gives 0.2.
        val primaryDetail = if (secondPassApplies) {
            if (settings.secondPassDetail.enabled) {
                settings.secondPassDetail.sharpness
            } else {
                0f
            }
        } else {
            settings.detailSharpness
        }
        val primaryAntiRinging = if (secondPassApplies) {
            settings.secondPassDetail.antiRinging
        } else {
            settings.detailAntiRinging
        }
        // Same threshold as geometryOnly, so tiny values never add a pass.
        if (primaryDetail > 0.0001f) {
            val sharpened = take()
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.CAS_WITH_PROTECTION,
                    previous,
                    null,
                    sharpened,
                    resolutionPlan.working,
                    viewportFor(resolutionPlan.working),
                    uniforms = uniformsFor(
                        frame = baseFrameIndex,
                        working = resolutionPlan.working,
                        sharpness = primaryDetail,
                        antiRinging = primaryAntiRinging,
                    ),
                ),
            )
            previous = sharpened
        }
        if (settings.usesPostSrAa()) {
            // After resolve: edge AA on the working extent.
            val postAa = take()
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.FXAA_EDGE_AA,
                    previous,
                    null,
                    postAa,
                    resolutionPlan.working,
                    viewportFor(resolutionPlan.working),
                    uniforms = uniformsFor(
                        frame = baseFrameIndex,
                        working = resolutionPlan.working,
                        fxaa = 0f,
                        postAa = 1f,
                    ),
                ),
            )
            previous = postAa
        }
        if (settings.picture.hasAdjustments()) {
            // Picture control reads the baseline as its second input.
            val graded = take()
            addPass(
                passes,
                PlannedPass(
                    ShaderPass.PICTURE_CONTROL_9AXIS,
                    previous,
                    baseline,
                    graded,
                    resolutionPlan.working,
                    viewportFor(resolutionPlan.working),
                    uniforms = uniformsFor(baseFrameIndex, resolutionPlan.working),
                ),
            )
            previous = graded
        }
        var composeInput = previous
        var historyPass = false
        // A blend happens only on counted frames whose stored history has the same working size;
        // otherwise the frame is presented as it is. Uncounted frames leave the history state
        // untouched.
        if (frameGenActive) {
            if (countFrame) {
                if (hasHistoryPass && historyExtent == resolutionPlan.working) {
                    val timeline = take()
                    // Evaluates to 100, the midpoint of 0..200.
                    val blendMix = (0.5f.coerceIn(0f, 1f) * 200f).roundToInt().coerceIn(0, 200)
                    addPass(
                        passes,
                        PlannedPass(
                            ShaderPass.FRAME_GEN_BLEND,
                            previous,
                            BufferRole.HISTORY_PREV_WORKING,
                            timeline,
                            resolutionPlan.working,
                            viewportFor(resolutionPlan.working),
                            uniforms = uniformsFor(
                                frame = ((settings.exclusionZone.code and 0x0F) shl 10) or
                                    ((blendMix and 0xFF) shl 16) or
                                    (frameIndex.toInt() and 0x3FF),
                                working = resolutionPlan.working,
                            ),
                        ),
                    )
                    frameGenCount++
                    composeInput = timeline
                }
                // No matching history yet: present the current frame and only prime the history.
                hasHistoryPass = true
                historyExtent = resolutionPlan.working
                // Reported in the plan as historyPass; true on every counted frame while frame
                // generation is on.
                historyPass = true
            }
        } else {
            // With frame generation off, history is dropped, so turning it back on primes before
            // blending.
            hasHistoryPass = false
            historyExtent = Extent(0, 0)
        }
        // Compose draws into the letterbox rectangle without clearing; comparisonCanvas is at
        // least 1x1, so the size uniforms are never zero.
        val viewport = letterboxViewport(orientedSource, target)
        val comparisonCanvas = Extent(viewport.w.coerceAtLeast(1), viewport.h.coerceAtLeast(1))
        // Bit 14 marks the outline only when an exclusion zone is set: code 3 with the outline on
        // gives 3072 | 0x4000 = 19456 on top of the frame bits.
        val compareBit = if (settings.showExclusionOutline && zoneBit != 0) 0x4000 else 0
        addPass(
            passes,
            PlannedPass(
                ShaderPass.COMPARE_COMPOSE,
                composeInput,
                baseline,
                BufferRole.WINDOW_SURFACE,
                target,
                viewport,
                clearFramebuffer = false,
                uniforms = uniformsFor(
                    frame = (frameIndex.toInt() and 0x3FF) or zoneBit or compareBit,
                    working = comparisonCanvas,
                ),
            ),
        )

        state = EnhancementStatus.ACTIVE_ENHANCED
        // previous is the last pass output before any blend, while composeInput is what compose
        // reads; the two differ only when a blend ran.
        val renderPlan = FrameExecutionPlan(
            state,
            generation,
            source,
            orientedSource,
            resolutionPlan,
            composeInput,
            baseline,
            historyPass,
            previous,
            passes,
            hdrOutput,
            toneMapActive,
            frameGenActive,
        )
        return renderPlan
    }

    // Starts a new generation and drops all per-generation state.
    fun invalidate(reason: ResetReason): Long {
        // Fault flags, samples, state and plan are not touched here.
        val next = generation + 1L
        generation = next
        resetCount++
        lastInvalidation = reason
        // Keeps the counter's surface id equal to the new generation.
        renderCounters.surfaceId = next
        renderCounters.successCount = 0L
        renderCounters.lostCount = 0L
        renderCounters.badCount = 0L
        renderCounters.unknownCount = 0L
        frameIndex = 0L
        stepCount = 0L
        // Restarts the frame pacer at the new generation.
        history.resetTo(next)
        hasExtent = false
        hasHistoryPass = false
        historyExtent = Extent(0, 0)
        frameGenCount = 0L
        gpuCostMs = null
        lastBudget = 0.0
        hdrRequested = false
        hdrBaselineActive = false
        supportsEnhanced = true
        frameGenActive = false
        return generation
    }

    /**
     * Defaults come from the profile; picture fields come from the preset-applied copy, while
     * strengthMix is read from the unadjusted settings.picture.
     */
    private fun uniformsFor(
        frame: Int,
        working: Extent,
        denoise: Float = settings.cleanDenoise,
        deband: Float = settings.cleanDeband,
        sharpness: Float = settings.detailSharpness,
        antiRinging: Float = settings.detailAntiRinging,
        fxaa: Float = if (settings.usesPreSrAa()) 1f else 0f,
        postAa: Float = if (settings.usesPostSrAa()) 1f else 0f,
    ): ShaderUniforms {
        val picture = settings.picture.applyPreset(settings.preset)
        return ShaderUniforms(
            denoise,
            deband,
            fxaa,
            sharpness,
            antiRinging,
            picture.shadowLift,
            picture.highlightProtect,
            picture.clarity,
            picture.vibrance,
            picture.chromaKeep,
            settings.picture.strengthMix,
            settings.splitPosition,
            picture.hueShift,
            picture.neutralBalance,
            picture.lumaKeep,
            picture.localCompression,
            picture.temporalStability,
            settings.hudTextProtection,
            settings.skinProtection,
            postAa,
            settings.compareMode.code,
            working.width,
            working.height,
            frame,
        )
    }

    private fun viewportFor(working: Extent) =
        Viewport(0, 0, working.width, working.height)

    private fun addPass(passes: ArrayList<PlannedPass>, pass: PlannedPass) {
        // check throws IllegalStateException when a pass would read a buffer it also writes, so a
        // wrong chain fails while the plan is being built.
        check(pass.input0 != pass.output) { "GLES3 feedback hazard on input0=${pass.input0}" }
        check(pass.input1 == null || pass.input1 != pass.output) {
            "GLES3 feedback hazard on input1=${pass.input1}"
        }
        passes += pass
    }
}

/**
 * The largest rectangle with the source's aspect ratio that fits in the target, centred; the
 * whole target when either size is not positive.
 */
internal fun letterboxViewport(source: Extent, target: Extent): Viewport {
    // Zero or negative sizes fall back to the whole target.
    if (!source.isPositive || !target.isPositive) return Viewport(0, 0, target.width, target.height)
    // Compared as products, so the fit is decided without rounding: 1920x1080 into 1080x2340 fits
    // the width and gives 1080x607.
    return if (source.width.toLong() * target.height >= target.width.toLong() * source.height) {
        val h = (target.width.toLong() * source.height / source.width).toInt()
        // The 1080x607 fit gets y = (2340 - 607) / 2 = 866.
        Viewport(0, (target.height - h) / 2, target.width, h)
    } else {
        // A taller source, 1080x1920 into 1920x1080, gives w = 1080 * 1080 / 1920 = 607 after
        // integer division and x = (1920 - 607) / 2 = 656.
        val w = (target.height.toLong() * source.width / source.height).toInt()
        Viewport((target.width - w) / 2, 0, w, target.height)
    }
}
