/*
 * Two readiness outcomes; READY_FOR_RUNTIME_PROBE has ordinal 0 and LIMITED_LOW_MEMORY ordinal 1.
 */
package app.capture3;

public enum ReadinessState {
    READY_FOR_RUNTIME_PROBE,
    LIMITED_LOW_MEMORY
}
