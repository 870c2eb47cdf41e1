/*
 * Holds the process-wide state of the preview enhancement and turns panel actions into applied
 * profiles. setPreset, setEnabled, setSwitch and updateProfile each build a raw profile and module
 * switches. profileWithModuleStates then neutralises switched-off modules, and applyProfile
 * validates, publishes and pushes the result to every registered DeviceBridge. persistState
 * records the raw profile, switches and custom flag in flows and SharedPreferences. Every apply or
 * session reset bumps generation, clears stateValid and empties the per-view caches.
 * buildRenderEffect and buildStatusText are pure readers that turn a profile into an AGSL
 * RenderEffect chain or a status line.
 */
package app.enhance

import android.content.SharedPreferences
import android.graphics.RenderEffect
import android.os.Build
import android.util.Log
import android.view.TextureView
import app.render.ShaderFactory
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object EnhancementController {

    /**
     * Starts at 1 and is incremented by each resetSession and each accepted applyProfile.
     */
    val generation = AtomicLong(1)
    /**
     * Weak keys let an entry drop once its TextureView is no longer referenced; the whole map is
     * cleared on every reset or apply.
     */
    internal val viewSessions = WeakHashMap<TextureView, ViewEffectCache>()

    /**
     * Set once the AGSL enhancement chain failed to build; the preview then stays raw instead of
     * retrying on every frame.
     */
    @Volatile var chainUnavailable = false

    /**
     * Holds the applied profile after module neutralisation. It starts as a default
     * UpscalerProfile, while activeProfile starts as the CONSOLE_CRISP preset.
     */
    private val profileFlow = MutableStateFlow(UpscalerProfile())
    val profileState = profileFlow.asStateFlow()

    /**
     * Updated by applyProfile only for enabled profiles with a preset other than OFF, so it never
     * becomes OFF through that path.
     */
    @Volatile
    var lastPreset: Preset = Preset.CONSOLE_CRISP

    /**
     * The raw profile chosen by the user, kept with values for switched-off modules. Its module
     * switches are derived from it at start.
     */
    @Volatile private var activeProfile = EnhancerUtils.createPresetProfile(Preset.CONSOLE_CRISP)
    @Volatile private var activeSwitches = activeProfile.toModuleFlags()

    private val activeProfileFlow = MutableStateFlow(activeProfile)
    val activeProfileState = activeProfileFlow.asStateFlow()
    private val switchesFlow = MutableStateFlow(activeSwitches)
    val switchesState = switchesFlow.asStateFlow()
    private val customFlow = MutableStateFlow(false)
    val customState = customFlow.asStateFlow()
    private val pausedFlow = MutableStateFlow(false)
    val pausedState = pausedFlow.asStateFlow()
    /**
     * Only declared here; no method below reads or sets it.
     */
    val panelReady = AtomicBoolean(false)

    @Volatile var entitled = false
    @Volatile var tierRequiredCallback: (() -> Unit)? = null
    @Volatile var prefs: SharedPreferences? = null
    @Volatile var telemetry: ((component: String, event: String, durationSeconds: Int?) -> Unit)? = null
    // Time the enhancement was last switched on, in milliseconds.
    @Volatile var enabledSinceMs: Long = 0

    /**
     * Reads the applied profile, not the raw activeProfile.
     */
    val currentProfile: UpscalerProfile get() = profileFlow.value

    @Volatile
    var manualOverride: Boolean = false

    // Cleared whenever the applied profile or the session changes.
    @Volatile
    var stateValid: Boolean = false

    /**
     * Enhancement counts as enabled unless the system property or the environment variable is
     * exactly "0"; an unset value (null) leaves it on.
     */
    val isEnabledBySystem: Boolean
        get() = (System.getProperty("brariria.v21.video_enhancement") != "0") &&
                (System.getenv("BRARIRIA_V21_VIDEO_ENHANCEMENT") != "0")

    /** The RenderEffect enhancement chain needs API 33 and the system switch. */
    fun isAvailable(): Boolean = Build.VERSION.SDK_INT >= 33 && isEnabledBySystem

    /**
     * Falls back to CONSOLE_CRISP when lastPreset is OFF.
     */
    fun resolveDefaultPreset(): Preset = lastPreset.takeIf { it != Preset.OFF } ?: Preset.CONSOLE_CRISP

    /**
     * Invalidates everything derived from the current profile without changing it. Bridge work
     * only happens on API 33 and above.
     */
    fun resetSession(reason: ResetReason) {
        generation.incrementAndGet()
        stateValid = false
        viewSessions.clear()
        if (Build.VERSION.SDK_INT >= 33) {
            // Iterates a snapshot copy of the registry values, then posts invalidate to each
            // bridge's handler rather than running it on the calling thread.
            for (bridge in DeviceBridge.registry.values.toList()) {
                bridge.planner.invalidateFor(reason)
                bridge.handler.post { bridge.invalidate() }
            }
        }
    }

    /**
     * The fps argument is stored in planner.lastSampleTime and compared with the previous value.
     * The very first call only records it. A later call with a different value clears the budget
     * flag, the samples and the GPU failure flag, then invalidates for SOURCE_SWITCH.
     */
    fun onSourceChanged(view: TextureView, fps: Long) {
        if (Build.VERSION.SDK_INT >= 33) {
            val bridge = DeviceBridge.registry[view] ?: return
            val planner = bridge.planner
            // Locks on the planner so the compare-and-reset of its fields happens as one step.
            synchronized(planner) {
                val prevFps = planner.lastSampleTime
                planner.lastSampleTime = fps
                if (prevFps != null && prevFps != fps) {
                    planner.gpuBudgetExceeded = false
                    planner.samples.clear()
                    planner.gpuFailed = false
                    planner.invalidate(ResetReason.SOURCE_SWITCH)
                }
            }
        }
    }

    /**
     * Refuses invalid profiles, and refuses enabling profiles when not entitled or when the system
     * switch is off; these return false and change nothing. Disabling is accepted regardless of
     * entitlement. On success the new profile is published before the bridges are told, and
     * isLatestSession runs last.
     */
    fun applyProfile(next: UpscalerProfile, isLatestSession: () -> Unit): Boolean {
        if (!next.isValid) return false
        if (next.enabled && !entitled) {
            try { Log.i("PreviewEnhancementV21", "Refusing enhancement enable: image.enhancement not entitled") } catch (_: Throwable) {}
            tierRequiredCallback?.invoke()
            return false
        }
        if (next.enabled && !isEnabledBySystem) {
            try { Log.i("PreviewEnhancementV21", "Refusing V2.1 enhancement enable because BRARIRIA_V21_VIDEO_ENHANCEMENT=0") } catch (_: Throwable) {}
            return false
        }
        // The previous enabled flag and preset are captured before profileFlow is overwritten,
        // because the telemetry below compares against them.
        val wasEnabled = currentProfile.enabled
        val wasPreset = currentProfile.preset
        if (next.enabled && next.preset != Preset.OFF) lastPreset = next.preset

        profileFlow.value = next
        stateValid = false
        generation.incrementAndGet()
        viewSessions.clear()
        // Each bridge's planner gets the settings synchronously; profileChanged is posted to that
        // bridge's handler.
        if (Build.VERSION.SDK_INT >= 33) {
            for (bridge in DeviceBridge.registry.values.toList()) {
                bridge.planner.applySettings(next)
                bridge.handler.post { bridge.profileChanged(next) }
            }
        }
        // Uses System.nanoTime converted to milliseconds, so durations follow a monotonic clock.
        // An enabledSinceMs of 0 means no start time is recorded.
        val nowMs = System.nanoTime() / 1_000_000L
        if (!wasEnabled && next.enabled) {
            enabledSinceMs = nowMs
            telemetry?.invoke("enhancement", "toggled_on", null)
        } else if (wasEnabled && !next.enabled) {
            // Example: on at 5_000 ms and off at 65_500 ms gives (60_500 / 1000) = 60 seconds. The
            // value is clamped to the Int range, and null is sent when no start time was recorded.
            val onSeconds = if (enabledSinceMs > 0) ((nowMs - enabledSinceMs) / 1000L).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt() else null
            enabledSinceMs = 0
            telemetry?.invoke("enhancement", "toggled_off", onSeconds)
        }
        // Scene-preset telemetry fires only when an enabled profile moves to a named preset
        // different from the previous one; OFF and CUSTOM never count.
        if (next.enabled && next.preset != wasPreset && next.preset != Preset.OFF && next.preset != Preset.CUSTOM) {
            telemetry?.invoke("scene_preset", "triggered", null)
        }
        isLatestSession()
        return true
    }

    /**
     * Returns null when ORIGINAL_ONLY is set or when no pass is active. Passes are added in a
     * fixed order: clean, pre-SR edge smoothing, sharpen, post-SR edge smoothing, tone, then
     * compare. Each shader gets the same extent and compare settings.
     */
    fun buildRenderEffect(
        prof: UpscalerProfile,
        w: Float,
        h: Float
    ): RenderEffect? {
        // ORIGINAL_ONLY skips the rendering chain entirely.
        if (prof.compareMode == CompareMode.ORIGINAL_ONLY) return null
        // The compare mode's numeric code and the split position are passed to every pass, so each
        // shader can limit itself to one side of the split.
        val cmpI = prof.compareMode.code
        val split = prof.splitPosition
        var chain: RenderEffect? = null

        // 1) Per-layer clean passes take precedence over the single-pass
        // clean stage. Each enabled layer runs its own pass.
        if (prof.cleanLayers.isNotEmpty()) {
            // The third parameter is the parity of the layer's index in the full list, inactive
            // layers included. For example, layers at indices 0, 1 and 2 get 0, 1 and 0.
            for ((i, layer) in prof.cleanLayers.withIndex()) {
                if (!layer.isActive) continue
                val shader = ShaderFactory.createDenoiseShader()
                ShaderFactory.setExtent(shader, w, h)
                ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
                // Denoise and deband strengths are each scaled by the layer weight. A weight of
                // 0.5 with denoise 0.8 sends 0.4.
                ShaderFactory.setParamsXYZ(shader, layer.denoise * layer.weight, layer.deband * layer.weight, (i and 1).toFloat())
                val e = ShaderFactory.toRenderEffect(shader)
                chain = chainEffects(chain, e)
            }
        } else if (prof.cleanDenoise > 1e-4f || prof.cleanDeband > 1e-4f) {
            val shader = ShaderFactory.createDenoiseShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
            ShaderFactory.setParamsXY(shader, prof.cleanDenoise, prof.cleanDeband)
            val e = ShaderFactory.toRenderEffect(shader)
            chain = chainEffects(chain, e)
        }

        // 2) Edge smoothing before super-resolution.
        if (prof.usesPreSrAa()) {
            val shader = ShaderFactory.createEdgeSmoothShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
            val e = ShaderFactory.toRenderEffect(shader)
            chain = chainEffects(chain, e)
        }

        // 3) Sharpen pass.
        if (prof.detailSharpness > 1e-4f) {
            val shader = ShaderFactory.createSharpenShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
            ShaderFactory.setParamsXYZW(shader, prof.detailSharpness, prof.detailAntiRinging, prof.hudTextProtection, prof.skinProtection)
            val e = ShaderFactory.toRenderEffect(shader)
            chain = chainEffects(chain, e)
        }

        // 3.5) Edge smoothing after super-resolution.
        if (prof.usesPostSrAa()) {
            val shader = ShaderFactory.createEdgeSmoothShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
            val e = ShaderFactory.toRenderEffect(shader)
            chain = chainEffects(chain, e)
        }

        // 4) Picture tone shader.
        if (prof.picture.hasAdjustments()) {
            // Tone values come from the picture settings resolved against the profile's preset.
            // strengthMix and the enabled flag are taken from the unresolved picture settings.
            val resolved = prof.picture.applyPreset(prof.preset)
            val shader = ShaderFactory.createToneShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setCmp(shader, cmpI.toFloat(), split)
            ShaderFactory.setP0(shader, resolved.shadowLift, resolved.highlightProtect, resolved.clarity, resolved.vibrance)
            ShaderFactory.setP1(shader, resolved.chromaKeep, prof.picture.strengthMix,
                if (prof.picture.enabled) 1f else 0f, resolved.hueShift)
            ShaderFactory.setP2(shader, resolved.neutralBalance, resolved.lumaKeep, resolved.localCompression,
                resolved.temporalStability)
            val e = ShaderFactory.toRenderEffect(shader)
            chain = chainEffects(chain, e)
        }

        // 5) Compare-mode pass, only on top of an existing chain.
        if (prof.compareMode != CompareMode.OFF && chain != null) {
            val shader = ShaderFactory.createCompareShader()
            ShaderFactory.setExtent(shader, w, h)
            ShaderFactory.setParamsXY(shader, prof.compareMode.code.toFloat(), split)
            val e = ShaderFactory.toRenderEffect(shader)
            return chainEffects(chain, e)
        }
        return chain
    }

    /**
     * createChainEffect(outer, inner) applies inner first. Passing the new effect as outer makes
     * each new pass run after everything already chained.
     */
    private fun chainEffects(head: RenderEffect?, tail: RenderEffect): RenderEffect =
        if (head == null) tail else RenderEffect.createChainEffect(tail, head)

    // Builds the profile that is actually applied: modules whose switch is off are neutralised.
    private fun profileWithModuleStates(profile: UpscalerProfile, switches: EnhancementModuleSwitches, enabled: Boolean): UpscalerProfile {
        val current = currentProfile
        if (!enabled) {
            return EnhancerUtils.createPresetProfile(Preset.OFF)
                .copy(compareMode = current.compareMode, splitPosition = current.splitPosition)
        }
        // A raw OFF preset is replaced by the default preset, so an enabled applied profile never
        // carries OFF.
        val preset = profile.preset.takeIf { it != Preset.OFF } ?: resolveDefaultPreset()
        var next = if (!switches.frameGen) profile.copy(frameGenMode = SmoothingMode.OFF) else profile
        if (!switches.superResolution) {
            next = next.copy(resolutionMode = OutputTarget.NATIVE_1X)
        }
        if (!switches.clean) {
            next = next.copy(
                cleanDenoise = 0f,
                cleanDeband = 0f,
                cleanFxaa = false,
                cleanLayers = emptyList(),
            )
        }
        if (!switches.detail) {
            val secondPass = next.secondPassDetail
            // Only the second-pass enable flag is cleared; its sharpness and anti-ringing values
            // are kept.
            next = next.copy(detailSharpness = 0f, secondPassDetail = SecondPassDetailOverride(secondPass.sharpness, secondPass.antiRinging, false))
        }
        if (!switches.hdr) {
            next = next.copy(hdrMode = ToneMapMode.BYPASS)
        }
        if (!switches.picture) {
            next = next.copy(picture = next.picture.copy(enabled = false))
        }
        // Anti-aliasing counts toward the clean module (toModuleFlags), so it goes with it.
        if (!switches.clean) {
            next = next.copy(aaPlacement = SharpenStage.OFF, cleanFxaa = false)
        }
        // frameGen is not part of this check. When the other five modules are all off, the picture
        // strengthMix is forced to 1.
        if (!switches.superResolution && !switches.clean && !switches.detail && !switches.hdr && !switches.picture) {
            next = next.copy(picture = next.picture.copy(strengthMix = 1f))
        }
        return next.copy(
            enabled = true,
            preset = preset,
            compareMode = current.compareMode,
            splitPosition = current.splitPosition,
        )
    }

    // ── Persist / applyProfile / update* ──

    internal fun persistState(profile: UpscalerProfile, switches: EnhancementModuleSwitches, isCustom: Boolean) {
        // The in-memory fields and flows are updated even when prefs is null; only the disk write
        // is skipped.
        activeProfile = profile
        activeSwitches = switches
        activeProfileFlow.value = profile
        switchesFlow.value = switches
        customFlow.value = isCustom
        val p = prefs ?: return
        // Reads activeProfile, which was just set to the profile argument.
        val resolvedPreset = activeProfile.preset.takeIf { it != Preset.OFF } ?: resolveDefaultPreset()
        // The stored enabled flag follows the applied profile or manualOverride, not the isCustom
        // argument.
        val visible = currentProfile.enabled || manualOverride
        val strengthMix = activeProfile.picture.strengthMix
        // Serialises as newline-separated key=value lines: enabled, preset, strengthMix clamped to
        // 0..2, then one sw.<key> line per switch as 1 or 0.
        val serialized = buildString {
            appendLine("enabled=${if (visible) 1 else 0}")
            appendLine("preset=${resolvedPreset.name}")
            appendLine("strengthMix=${strengthMix.coerceIn(0f, 2f)}")
            activeSwitches.asMap().forEach { (key, value) ->
                appendLine("sw.$key=${if (value) 1 else 0}")
            }
        }
        // apply() queues the write asynchronously instead of blocking on commit.
        p.edit().putString("panel_state_v1", serialized).apply()
    }

    /**
     * OFF is handled as a disable. CUSTOM reuses the raw profile's values, while a named preset
     * starts fresh from its template and keeps the current compare settings. The switches are
     * recomputed from the new profile.
     */
    fun setPreset(preset: Preset, isLatestSession: () -> Unit) {
        if (preset == Preset.OFF) {
            setEnabled(false, isLatestSession)
            return
        }
        val nextProfile = if (preset == Preset.CUSTOM) {
            activeProfile.copy(enabled = true, preset = Preset.CUSTOM)
        } else {
            EnhancerUtils.createPresetProfile(preset).copy(compareMode = currentProfile.compareMode, splitPosition = currentProfile.splitPosition)
        }
        val nextSwitches = nextProfile.toModuleFlags()
        val valid = applyProfile(profileWithModuleStates(nextProfile, nextSwitches, true), isLatestSession)
        if (!valid) return
        // The raw profile is persisted, not the neutralised one, so values for switched-off
        // modules survive. customFlow becomes true only for CUSTOM.
        persistState(nextProfile, nextSwitches, preset == Preset.CUSTOM)
    }

    /**
     * Disabling also clears manualOverride, so a later persist stores enabled=0 unless the applied
     * profile is still enabled. Disabling builds a result with globalEnabled false, which
     * profileWithModuleStates turns into the OFF profile.
     */
    fun setEnabled(enabled: Boolean, isLatestSession: () -> Unit): Boolean {
        if (!enabled) manualOverride = false
        val nextEntitled = this.entitled
        val prevEnabled = currentProfile.enabled
        val defaultSwitches = listOf("superResolution", "detail")
        val states = activeSwitches.asMap()
        val panel = EnhancementPanelContract.DEFAULT_CONTRACT
        val switches = PanelSwitchRules.normalize(states, panel)
        // Order matters: a disable is never rejected, while an enable without entitlement is
        // rejected with tier_required and keeps the previous global state.
        val result = when {
            !enabled -> PanelSwitchResult(switches, false, null)
            !nextEntitled -> PanelSwitchResult(switches, prevEnabled, "tier_required")
            else -> {
                // With every switch off, turning on falls back to the default modules.
                if (switches.values.none { it }) {
                    // Only superResolution and detail are switched on, and only if the normalised
                    // map already has those keys.
                    for (key in defaultSwitches) {
                        if (switches.containsKey(key)) {
                            val reasons = ArrayList<String>(2)
                            if (!nextEntitled) reasons.add("tier_required")
                            if (PanelSwitchRules.firstRejection(reasons, panel) == null) {
                                switches[key] = true
                            }
                        }
                    }
                }
                PanelSwitchResult(switches, true, null)
            }
        }
        val rejected = result.rejected
        if (rejected != null) {
            if (rejected == "tier_required") tierRequiredCallback?.invoke()
            return false
        }
        val nextFlags = result.states.toFeatureFlags()
        val presetToUse = activeProfile.preset.takeIf { it != Preset.OFF } ?: resolveDefaultPreset()
        var nextProfile = activeProfile.copy(enabled = true, preset = presetToUse)
        val previousSwitches = activeSwitches.asMap()
        // Modules that turn on in this call, and were not already on, get their override applied
        // to the raw profile.
        for ((key, value) in result.states) {
            if (value && previousSwitches[key] != true) {
                nextProfile = nextProfile.applyModuleOverride(key)
            }
        }
        val valid = applyProfile(profileWithModuleStates(nextProfile, nextFlags, result.globalEnabled), isLatestSession)
        if (!valid) return false
        // The persisted custom flag carries over the current customFlow value rather than the
        // argument.
        persistState(nextProfile, nextFlags, customFlow.value)
        return true
    }

    /**
     * Keys outside the panel's moduleOrder make the result null and the call returns with no
     * effect. Turning a switch off keeps the previous global enabled state. Turning one on, once
     * accepted, forces global enabled to true.
     */
    fun setSwitch(key: String, enabled: Boolean, isLatestSession: () -> Unit) {
        val nextEntitled = this.entitled
        val prevEnabled = currentProfile.enabled
        val states = activeSwitches.asMap()
        val panel = EnhancementPanelContract.DEFAULT_CONTRACT
        val result = if (!panel.moduleOrder.contains(key)) {
            null
        } else {
            val switches = PanelSwitchRules.normalize(states, panel)
            if (!enabled) {
                switches[key] = false
                PanelSwitchResult(switches, prevEnabled, null)
            } else {
                val reasons = ArrayList<String>(2)
                if (!nextEntitled) reasons.add("tier_required")
                val rejection = PanelSwitchRules.firstRejection(reasons, panel)
                if (rejection != null) {
                    PanelSwitchResult(switches, prevEnabled, rejection)
                } else {
                    switches[key] = true
                    PanelSwitchResult(switches, true, null)
                }
            }
        }
        if (result == null) return
        val rejected = result.rejected
        if (rejected != null) {
            if (rejected == "tier_required") tierRequiredCallback?.invoke()
            return
        }
        val nextFlags = result.states.toFeatureFlags()
        val presetToUse = activeProfile.preset.takeIf { it != Preset.OFF } ?: resolveDefaultPreset()
        var nextProfile = activeProfile.copy(enabled = true, preset = presetToUse)
        // Only the toggled key gets applyModuleOverride, and only when it is being enabled.
        if (enabled) {
            nextProfile = nextProfile.applyModuleOverride(key)
        }
        val valid = applyProfile(profileWithModuleStates(nextProfile, nextFlags, result.globalEnabled), isLatestSession)
        if (!valid) return
        // Every accepted switch change persists customFlow as true.
        persistState(nextProfile, nextFlags, true)
    }

    /**
     * The update lambda receives the raw profile. The result is forced enabled and given a non-OFF
     * preset before validation. It is applied only while the current applied profile is enabled;
     * otherwise it is just persisted and takes effect on a later enable.
     */
    fun updateProfile(persist: Boolean, isLatestSession: () -> Unit, update: (UpscalerProfile) -> UpscalerProfile): Boolean {
        val rawNextProfile = update(activeProfile)
        val preset = rawNextProfile.preset.takeIf { it != Preset.OFF } ?: resolveDefaultPreset()
        val next = rawNextProfile.copy(enabled = true, preset = preset)
        if (!next.isValid) return false

        if (currentProfile.enabled) {
            val valid = applyProfile(profileWithModuleStates(next, activeSwitches, true), isLatestSession)
            if (!valid) return false
        }
        // Once customFlow is true it stays true here. persist=true sets it.
        val customValue = persist || customFlow.value
        persistState(next, activeSwitches, customValue)
        return true
    }

    /**
     * Builds a status line from the profile and optional runtime diagnostics, joined with a middle
     * dot. Diagnostics in a mode other than ACTIVE_ENHANCED or DISABLED mark the state as
     * isolated, which turns both SR and frame generation off and adds a runtime_mode reason.
     */
    fun buildStatusText(profile: UpscalerProfile, diagnostics: CoordinatorDiagnostics?, hdrLut: Boolean): String {
        val sensorHdr = hdrLut || (diagnostics != null && diagnostics.isHdrSource)
        val cap = PlatformCapabilities(sensorHdr)
        val isolated = diagnostics != null && diagnostics.mode != EnhancementStatus.ACTIVE_ENHANCED && diagnostics.mode != EnhancementStatus.DISABLED
        // SR is requested only when the profile is enabled, not isolated, not at NATIVE_1X, and
        // diagnostics, if present, report a non-zero SR pass count.
        val requestedUpscaler = if (profile.enabled && !isolated && (diagnostics == null || diagnostics.srPassCount != 0) &&
            profile.resolutionMode != OutputTarget.NATIVE_1X
        ) {
            // First backend of the dispatcher list that the preview path can use.
            BackendRegistry.upscalers.firstOrNull { it.ordinal == 0 || it.ordinal == 10 }
                ?: SuperResolutionBackend.OFF
        } else {
            SuperResolutionBackend.OFF
        }
        val comparing = profile.compareMode != CompareMode.OFF
        // NaN or infinite estimates count as not high. For example, 50.0 fps blocks frame
        // generation and adds source_fps_ge_45 unless compare mode is on, since compare takes
        // priority in the reasons.
        val highFps = diagnostics != null && diagnostics.estimatedContentFps.isFinite() && diagnostics.estimatedContentFps >= 45.0
        val motion = profile.frameGenMode
        val requestedInterpolator = if (profile.enabled && !isolated && motion != SmoothingMode.OFF && !comparing && !highFps) {
            BackendRegistry.selectBackend(cap)
        } else {
            InterpolationBackend.OFF
        }
        // Upscaler ordinals 1, 2 and 4 are labelled AI; any other active upscaler is labelled
        // Analytical.
        val actualAi = when (requestedUpscaler.ordinal) {
            1, 2, 4 -> true
            else -> false
        }
        val actualMotion = BackendRegistry.isSupportedBackend(requestedInterpolator)
        val srActive = requestedUpscaler != SuperResolutionBackend.OFF
        // The truth label keys on the interpolator ordinal: 0 is treated as no frame generation, 5
        // as causal blend, and any other as motion frame generation. Each case is then split by
        // whether SR is active and AI.
        val truthLabel = when (requestedInterpolator.ordinal) {
            0 ->
                if (!srActive) "video_enhancement.truth.off"
                else if (actualAi) "video_enhancement.truth.ai_sr" else "video_enhancement.truth.analytical_sr"
            5 ->
                if (!srActive) "video_enhancement.truth.causal_blend"
                else if (actualAi) "video_enhancement.truth.ai_sr_causal_blend" else "video_enhancement.truth.analytical_sr_causal_blend"
            else ->
                if (!srActive) "video_enhancement.truth.motion_fg"
                else if (actualAi) "video_enhancement.truth.ai_sr_motion_fg" else "video_enhancement.truth.analytical_sr_motion_fg"
        }
        // The first matching rule wins: a LOW_LATENCY preset beats sensor HDR, which beats
        // 30-to-60 smoothing.
        val fallbackPreset = when {
            profile.preset == Preset.LOW_LATENCY -> ProfilePreset.ESPORTS_ZERO_LATENCY
            sensorHdr -> ProfilePreset.CINEMA_HDR
            motion == SmoothingMode.SMOOTH_30_TO_60 -> ProfilePreset.CONSOLE_SMOOTH_60
            else -> ProfilePreset.HANDHELD_CLARITY
        }
        val reasons = mutableListOf<String>()
        if (isolated && diagnostics != null) reasons += "runtime_mode_${diagnostics.mode.name.lowercase()}"
        if (profile.enabled && !isolated && motion != SmoothingMode.OFF) {
            if (comparing) reasons += "paused_for_compare"
            else if (highFps) reasons += "source_fps_ge_45"
        }
        // Requesting the tone-map proxy on a non-HDR source is reported as sdr_strict_bypass
        // rather than turning HDR on.
        if (profile.enabled && !isolated && profile.hdrMode == ToneMapMode.TONE_MAP_PROXY && !sensorHdr) {
            reasons += "sdr_strict_bypass"
        }
        val hdrOn = sensorHdr && profile.enabled &&
            !isolated && profile.hdrMode == ToneMapMode.TONE_MAP_PROXY && cap.hdrToneMap
        val tokens = mutableListOf(
            fallbackPreset.key,
            if (!srActive) "SR: off" else "SR: ${requestedUpscaler.key}${if (actualAi) " (AI)" else " (Analytical)"}",
            when (requestedInterpolator) {
                InterpolationBackend.OFF -> "FG: off (0f)"
                InterpolationBackend.CAUSAL_BLEND_30_TO_60 -> "FG: causalBlend30To60 (0f, non-motion)"
                else -> "FG: ${requestedInterpolator.key} (+${if (actualMotion) 1 else 0}f motion)"
            },
            truthLabel,
            "thermal=nominal",
        )
        // The HDR token needs an HDR source, an enabled and non-isolated profile, the tone-map
        // proxy mode, and platform support for tone mapping.
        if (hdrOn) tokens += "HDR Tone-Map"
        // Reasons are joined with semicolons into a single fallback token.
        if (reasons.isNotEmpty()) {
            val fallback = if (reasons.isEmpty()) null else reasons.joinToString(";")
            if (!fallback.isNullOrEmpty()) tokens += "fallback=$fallback"
        }
        return tokens.joinToString(" \u00b7 ")
    }
}
