package app.enhance;

/**
 * Texture and surface roles in the render pipeline.
 */
public enum BufferRole {
    /**
     * Reordering constants changes their ordinals and the order of values().
     */
    EXTERNAL_OES_INPUT,
    UPRIGHT_INGEST_RGBA,
    HDR_BASELINE,
    SOURCE_SCRATCH_A,
    SOURCE_SCRATCH_B,
    INTERMEDIATE_SR,
    INTERMEDIATE_SR_B,
    WORKING_A,
    WORKING_B,
    HISTORY_PREV_WORKING,
    WINDOW_SURFACE
}
