/*
 * Two smoothing modes: OFF, or SMOOTH_30_TO_60 as the only other mode.
 */
package app.enhance;

public enum SmoothingMode {
    OFF,
    SMOOTH_30_TO_60;

    SmoothingMode() {
    }
}
