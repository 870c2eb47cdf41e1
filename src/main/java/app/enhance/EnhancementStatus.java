/*
 * Enhancement outcomes: disabled, actively enhancing, yielding to host style, or one of several
 * bypass and GPU-suspension states.
 */
package app.enhance;

public enum EnhancementStatus {
    DISABLED,
    ACTIVE_ENHANCED,
    BYPASS_UNSUPPORTED_DEVICE,
    YIELD_TO_HOST_STYLE,
    BYPASS_UNSUPPORTED_COLOR,
    BYPASS_INVALID_GEOMETRY,
    BYPASS_STALE_FRAME,
    BYPASS_NO_WORK_NEEDED,
    SUSPENDED_BY_GPU_BUDGET,
    SUSPENDED_BY_GPU_FAILURE;

    EnhancementStatus() {
    }
}
