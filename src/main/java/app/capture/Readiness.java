/*
 * Host readiness; HostCapability.isReadyForRuntime accepts only READY_FOR_RUNTIME_PROBE.
 */
package app.capture;

public enum Readiness {
    READY_FOR_RUNTIME_PROBE,
    LIMITED_LOW_MEMORY;


    Readiness() {
    }
}
