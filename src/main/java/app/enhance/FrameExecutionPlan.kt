/*
 * Immutable per-frame plan that pairs the frame's mode, epoch, source extents and resolution with
 * buffer-slot choices, a pass list and HDR and frame-generation flags.
 */
package app.enhance

data class FrameExecutionPlan(
    val mode: EnhancementStatus,
    val epoch: Long,
    val rawSource: Extent,
    val uprightSource: Extent,
    val resolution: ResolutionPlan,
    val cleanProgramSlot: BufferRole,
    val baselineSlot: BufferRole,
    val updateFrameGenHistory: Boolean,
    val frameGenHistorySourceSlot: BufferRole,
    val passes: List<Any>,
    val isHdrSource: Boolean,
    val hdrToneMapActive: Boolean,
    val frameGenActive: Boolean,
) {

    /**
     * Builds a plan with no passes, with all three buffer slots on UPRIGHT_INGEST_RGBA, and with
     * history update, HDR tone mapping and frame generation off; only isHdrSource comes from the
     * caller.
     */
    constructor(
        mode: EnhancementStatus,
        epoch: Long,
        rawSource: Extent,
        uprightSource: Extent,
        resolution: ResolutionPlan,
        isHdrSource: Boolean,
    ) : this(
        mode,
        epoch,
        rawSource,
        uprightSource,
        resolution,
        BufferRole.UPRIGHT_INGEST_RGBA,
        BufferRole.UPRIGHT_INGEST_RGBA,
        false,
        BufferRole.UPRIGHT_INGEST_RGBA,
        emptyList(),
        isHdrSource,
        false,
        false,
    )
}
