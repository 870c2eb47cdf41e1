package app.enhance

/**
 * budgetAutoRecoveries is the only field with a default, so callers may omit it. Both "last"
 * timings may be null, but gpuP95Ms always needs a value.
 */
data class CoordinatorDiagnostics(
    val mode: EnhancementStatus,
    val epoch: Long,
    val totalResets: Long,
    val lastResetReason: ResetReason,
    val okSwaps: Long,
    val badSurfaceDrops: Long,
    val contextLostEvents: Long,
    val otherSwapErrors: Long,
    val bypassedFrames: Long,
    val styleYieldFrames: Long,
    val budgetSuspended: Boolean,
    /** Latest measured GPU time in ms, or null when none is available. */
    val lastMeasuredGpuMs: Double?,
    val workingExtent: Extent,
    val srPassCount: Int,
    val sourceExtent: Extent,
    val ptsClockStabilized: Boolean,
    val frameGenInterpolatedFrames: Long,
    val timerQuerySupported: Boolean,
    val budgetAutoRecoveries: Int = 0,
    val gpuP95Ms: Double,
    val enhancedFrames: Long,
    /** Latest app pipeline latency in ms, or null when none is available. */
    val lastAppPipelineLatencyMs: Double?,
    val estimatedContentFps: Double,
    val isHdrSource: Boolean,
    val hdrToneMapActive: Boolean,
    val colorSupported: Boolean,
    val frameGenActive: Boolean,
)
