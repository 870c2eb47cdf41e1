/*
 * Turns coordinator diagnostics and module switches into per-module blocked and standby reasons,
 * then resolves each module's panel status using the contract's allowed reason sets and priority
 * order. createContext builds the reason maps that buildStatuses reads, and toggleStates supplies
 * the enabled flags in contract module order. planResolution screens the sizes and output mode,
 * then hands off to dualPassPlan, which uses capResolution for every stage size within a 3840×2160
 * cap. The other helpers pick a bypass reason, the HDR input handling and a recommended preset
 * from signal measurements.
 */
package app.enhance

import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Reasons are collected here without filtering; buildStatuses later drops any not allowed by the
 * contract and ranks the rest. The notes map is always returned empty.
 */
fun createContext(
  globalEnabled: Boolean,
  entitled: Boolean,
  switches: EnhancementModuleSwitches,
  compareMode: CompareMode,
  snapshot: CoordinatorDiagnostics?,
): EnhancementPanelContext {
  val blocked = LinkedHashMap<String, String>()
  val standby = LinkedHashMap<String, String>()
  val notes = LinkedHashMap<String, String>()
  // An unsupported-device mode blocks every module in the contract's order.
  if (snapshot?.mode == EnhancementStatus.BYPASS_UNSUPPORTED_DEVICE) {
    EnhancementPanelContract.DEFAULT_CONTRACT.moduleOrder.forEach { blocked[it] = "device_unsupported" }
  }
  // hdr is blocked whenever there is no snapshot or the source is not HDR, regardless of any
  // switch.
  if (snapshot == null || !snapshot.isHdrSource) blocked["hdr"] = "source_unsupported"
  if (globalEnabled && snapshot != null) {
    when (snapshot.mode) {
      // Unsupported colour puts every module except hdr into standby.
      EnhancementStatus.BYPASS_UNSUPPORTED_COLOR -> EnhancementPanelContract.DEFAULT_CONTRACT.moduleOrder.forEach {
        if (it != "hdr") standby[it] = "hdr_passthrough"
      }
      // hdr and exclusion are not in this list, so budget suspension leaves them alone.
      EnhancementStatus.SUSPENDED_BY_GPU_BUDGET -> listOf(
        "frameGen", "superResolution", "clean", "detail", "picture").forEach {
        standby[it] = "over_budget_paused"
      }
      else -> Unit
    }
    // putIfAbsent keeps any reason already set above; zero super-resolution passes while active
    // means scaling was judged unnecessary.
    if (switches.superResolution && snapshot.srPassCount == 0 &&
      snapshot.mode == EnhancementStatus.ACTIVE_ENHANCED
    ) standby.putIfAbsent("superResolution", "not_needed")
    if (switches.frameGen) {
      when {
        // Compare mode outranks the frame-rate test, so 60 fps content in compare mode reads
        // paused_for_compare.
        compareMode != CompareMode.OFF ->
          standby.putIfAbsent("frameGen", "paused_for_compare")
        // NaN or infinite estimates never count as not_needed; 45 fps or more does.
        snapshot.estimatedContentFps.let {
          it.isFinite() && it >= 45.0
        } ->
          standby.putIfAbsent("frameGen", "not_needed")
      }
    }
  } else if (globalEnabled && switches.frameGen && compareMode != CompareMode.OFF) {
    standby["frameGen"] = "paused_for_compare"
  }
  return EnhancementPanelContext(globalEnabled, entitled, blocked, standby, notes)
}

/** Upscales by at most [scale] within 3840×2160; returns [resolution] when no larger size fits. */
fun capResolution(resolution: Extent, scale: Double): Extent {
  val width = resolution.width
  val height = resolution.height
  // With 1920×1080 at 3.0 this gives min(3.0, 2.0, 2.0) = 2.0, producing 3840×2160.
  val safeScale = minOf(scale, 3840.0 / width, 2160.0 / height)
  if (safeScale <= 1.0001) return resolution
  // maxOf stops rounding from shrinking either side below the source.
  val target = Extent(maxOf(
    width,
    (width * safeScale).roundToInt()
  ), maxOf(height, (height * safeScale).roundToInt()))
  // 8,294,400 is 3840×2160, so the result must fit both the edge limits and that pixel count.
  return if (
    target.width <= 3840 &&
    target.height <= 2160 && target.width.toLong() * target.height <= 8_294_400L
  ) target else resolution
}

/**
 * The viewport always starts at the origin and covers the whole target, or is all zeros when the
 * target is not positive.
 */
fun viewportFor(source: Extent, target: Extent): Viewport =
  if (!target.isPositive) Viewport(0, 0, 0, 0) else Viewport(0, 0, target.width, target.height)

/**
 * Non-HDR input yields flags (false, true, false); HDR input sets the second and third flags only
 * under TONE_MAP_PROXY.
 */
fun hdrPlan(dynamicRange: DynamicRange, hdrMode: ToneMapMode): HdrInputTruth {
  if (dynamicRange != DynamicRange.HDR) return HdrInputTruth(dynamicRange, false, true, false)
  val sdr = hdrMode == ToneMapMode.TONE_MAP_PROXY
  return HdrInputTruth(dynamicRange, true, sdr, sdr)
}

/** Picks the highest-priority bypass reason. */
fun bypassReason(
  enabled: Boolean,
  width: Int,
  height: Int,
  alreadyNative: Boolean,
  hdrBypassed: Boolean,
  micSelected: Boolean,
  reserved: Boolean,
  gpuMs: Double,
  gpuBudgetMs: Double,
  ptsStabilized: Boolean
): BypassReason = when {
  // HDR and mic reasons outrank the disabled state, so they are reported even when enhancement is
  // off.
  hdrBypassed -> BypassReason.HDR_BYPASSED
  micSelected -> BypassReason.MIC_SELECTED_AS_GAME_AUDIO
  !enabled -> BypassReason.NONE
  width >= 3840 && height >= 2160 && !alreadyNative -> BypassReason.REDUNDANT_4K_UPSCALE
  // With a 10 ms budget, 9 ms measured exceeds 8.5 ms and counts as pressure; budgets of 0.5 ms or
  // less never do.
  gpuBudgetMs > 0.5 && gpuMs > gpuBudgetMs * 0.85 -> BypassReason.GPU_BUDGET_PRESSURE
  ptsStabilized -> BypassReason.PTS_CLOCK_STABILIZED
  else -> BypassReason.NONE
}

/** First reason in the contract's priority order that appears in [reasons]. */
fun firstMatch(reasons: ArrayList<String>, contract: EnhancementPanelContract): String? {
  // Returns null for an empty list or when no listed reason is in the priority order.
  for (item in contract.reasonPriority) if (item in reasons) return item
  return null
}

/**
 * Keys follow the contract's module order exactly; a missing switch reads false, and keys outside
 * the contract are dropped.
 */
fun toggleStates(
  switches: LinkedHashMap<String, Boolean>,
  contract: EnhancementPanelContract
): LinkedHashMap<String, Boolean> = LinkedHashMap<String, Boolean>(contract.moduleOrder.size).also { out ->
  for (module in contract.moduleOrder) out[module] = switches[module]==true
}

/**
 * Example: 1280×720 at 3.0 with AUTO_CASCADE caps to 3840×2160, a global scale of 3.0, so it
 * splits into 2560×1440 and then 3840×2160 in two passes.
 */
fun dualPassPlan(source: Extent, scale: Double, mode: PassStrategy): ResolutionPlan {
  val target = capResolution(source, scale)
  if (target == source) return ResolutionPlan(source, working = source)
  val globalScale = maxOf(target.width.toDouble() / source.width, target.height.toDouble() / source.height)
  val requestsDual = when (mode) {
    PassStrategy.SINGLE_PASS -> false
    // AUTO_CASCADE splits only above a 2x total scale; FORCE_DUAL_PASS splits above 1.35x.
    PassStrategy.AUTO_CASCADE -> globalScale > 2.0001
    PassStrategy.FORCE_DUAL_PASS -> globalScale > 1.35
  }
  if (!requestsDual) {
    // A single pass never scales past 2x; 1280×720 requesting 3x settles at 2560×1440.
    val single = if (globalScale > 2.0001) capResolution(source, 2.0) else target
    return if (single == source) ResolutionPlan(source, working = source)
    else ResolutionPlan(source, working = single, srEvaluated = true, srPassCount = 1)
  }
  // Intermediate stage: 2x above a total of 2x, otherwise the square root of the total scale.
  val logicalScale = if (globalScale > 2.0001) 2.0 else sqrt(globalScale).coerceIn(1.05, 2.0)
  val logical = capResolution(source, logicalScale)
  // When the intermediate size is the source or already the target, this collapses to one pass, or
  // to none.
  if (logical == source || target == logical)
    return ResolutionPlan(source, working = logical, srEvaluated = logical != source,
      srPassCount = if (logical != source) 1 else 0)
  // The second stage at most doubles the intermediate size.
  if (target.width.toDouble() / logical.width > 2.0001 || target.height.toDouble() / logical.height > 2.0001) {
    // Here the output is twice the intermediate size, clamped to 3840×2160, and can fall short of
    // target.
    val final = Extent(
      minOf(3840, logical.width * 2),
      minOf(2160, logical.height * 2)
    )
    return ResolutionPlan(source, logical, final, true, 2)
  }
  return ResolutionPlan(source, logical, target, true, 2)
}

fun recommendProfile(
  source: Extent,
  fps: Double,
  gpuMs: Double?,
  gpuBudgetMs: Double
): SignalRecommendation = when {
  // Branches are checked in order: GPU load above 90% of budget wins, then a 4K source, then 20–42
  // fps inclusive, then sources up to 1920×1080. A null or non-finite GPU time skips the first
  // test.
  gpuMs != null && gpuMs.isFinite() && gpuBudgetMs > 0.0 && gpuMs > gpuBudgetMs * 0.9 ->
    SignalRecommendation(Preset.LOW_LATENCY, recommendFrameGen = false,
      "实测 GPU ${String.format(Locale.US, "%.1f", gpuMs)} ms 接近预算，推荐低延迟",
      SourceProfile.GPU_PRESSURE)
  source.isPositive && (source.width >= 3840 || source.height >= 2160) -> SignalRecommendation(
    Preset.LOW_LATENCY, false, "4K 源分辨率已足够，推荐低延迟原生清晰控制 GPU 负载",
    SourceProfile.SOURCE_4K)
  fps.isFinite() && fps in 20.0..42.0 -> {
    val fpsRounded = fps.roundToInt()
    SignalRecommendation(Preset.CONSOLE_CRISP, recommendFrameGen = true,
      "约 $fpsRounded fps 信号，推荐主机高清并开启帧平滑", SourceProfile.LOW_FPS)
  }
  source.isPositive && source.width <= 1920 && source.height <= 1080 -> SignalRecommendation(
    Preset.CONSOLE_CRISP, false,
    "${source.width}×${source.height} 信号，推荐主机高清提升清晰度与细节", SourceProfile.HD_SOURCE)
  else -> SignalRecommendation(
    Preset.CONSOLE_CRISP, false, "通用主机高清预设，兼顾清晰度与帧预算", SourceProfile.GENERIC)
}

/**
 * A module is BLOCKED before OFF, and OFF before STANDBY or ACTIVE, so a blocked module keeps its
 * enabled flag. Missing entitlement blocks every module with tier_required. Notes are shown only
 * for active modules.
 */
fun buildStatuses(
  toggles: LinkedHashMap<String, Boolean>,
  context: EnhancementPanelContext
): ArrayList<EnhancementModuleState> {
  val contract = EnhancementPanelContract.DEFAULT_CONTRACT
  return ArrayList<EnhancementModuleState>(contract.moduleOrder.size).also { list ->
  for (module in contract.moduleOrder) {
    val enabled = toggles[module] == true
    val blockingCandidates = ArrayList<String>(2)
    if (!context.entitled) blockingCandidates.add("tier_required")
    context.blocked[module]?.takeIf { it in contract.blockingReasons }?.let(blockingCandidates::add)
    val blocking = firstMatch(blockingCandidates, contract)
    list.add(when {
      blocking != null -> EnhancementModuleState(module, enabled, ModuleStatus.BLOCKED, blocking, null)
      !enabled -> EnhancementModuleState(module, false, ModuleStatus.OFF, null, null)
      else -> {
        val standbyCandidates = ArrayList<String>(2)
        if (!context.globalEnabled) standbyCandidates.add("global_off")
        context.standby[module]?.takeIf { it in contract.standbyReasons }?.let(standbyCandidates::add)
        val standby = firstMatch(standbyCandidates, contract)
        if (standby != null) EnhancementModuleState(module, true, ModuleStatus.STANDBY, standby, null)
        else EnhancementModuleState(module, true, ModuleStatus.ACTIVE, null,
          context.notes[module]?.takeIf { it in contract.activeNotes })
      }
    })
  }
  }
}

fun planResolution(
  source: Extent,
  target: Extent,
  resolutionMode: OutputTarget,
  dualPassMode: PassStrategy
): ResolutionPlan? {
  // Non-positive sizes give no plan; sources beyond 3840×2160 pass through unscaled.
  if (!source.isPositive || !target.isPositive) return null
  if (source.width > 3840 || source.height > 2160 ||
    source.width.toLong() * source.height > 8_294_400L) return ResolutionPlan(source, working = source)
  // up means the target is larger on at least one axis.
  val up = target.width > source.width || target.height > source.height
  return when (resolutionMode) {
    OutputTarget.NATIVE_1X -> ResolutionPlan(source, working = source)
    OutputTarget.TARGET_4K -> {
      val scale = minOf(3840.0 / source.width, 2160.0 / source.height)
      if (!up) ResolutionPlan(source, working = source) else dualPassPlan(source, scale, dualPassMode)
    }
    OutputTarget.TARGET_1440P -> {
      val scale = minOf(2560.0 / source.width, 1440.0 / source.height)
      // A source already 1440 lines tall or more gives a scale of at most 1, so it stays native.
      if (!up || scale <= 1.0001) ResolutionPlan(source, working = source)
      else dualPassPlan(source, scale, dualPassMode)
    }
    OutputTarget.AUTO_VIEWPORT -> {
      // The target is clamped to 3840×2160, then the smaller axis ratio is used; 1920×1080 into
      // 2560×1600 gives min(1.333, 1.481) = 1.333.
      if (!up) ResolutionPlan(source, working = source) else dualPassPlan(source, minOf(
        minOf(target.width, 3840).toDouble() / source.width,
        minOf(target.height, 2160).toDouble() / source.height),
        dualPassMode)
    }
    OutputTarget.UPSCALE_2X -> if (!up) ResolutionPlan(source, working = source)
    else dualPassPlan(source, 2.0, dualPassMode)
  }
}
