/*
 * Reasons enhancement is bypassed, with NONE when it is not.
 */
package app.enhance;

public enum BypassReason {
    NONE,
    HDR_BYPASSED,
    MJPEG_INPUT,
    MIC_SELECTED_AS_GAME_AUDIO,
    REDUNDANT_4K_UPSCALE,
    CADENCE_30_IN_60,
    GPU_BUDGET_PRESSURE,
    PACING_JITTER,
    PTS_CLOCK_STABILIZED
}
