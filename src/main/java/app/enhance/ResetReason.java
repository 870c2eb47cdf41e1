/*
 * Causes for resetting the pipeline, from a source switch to GPU recovery, plus NONE.
 */
package app.enhance;

public enum ResetReason {
    NONE,
    SOURCE_SWITCH,
    STOP,
    PAUSE_RESUME,
    GEOMETRY_OR_ROTATION_CHANGE,
    EXTENT_OR_FORMAT_CHANGE,
    EXPLICIT_TOGGLE_OFF,
    GPU_BUDGET_RECOVERY,
    GPU_FAILURE_RECOVERY
}
