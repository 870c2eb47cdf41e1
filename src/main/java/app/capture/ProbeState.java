/*
 * Probe outcomes: idle, running, then passed, failed, inconclusive or cancelled.
 */
package app.capture;

public enum ProbeState {
    IDLE,
    RUNNING,
    PASSED,
    FAILED,
    INCONCLUSIVE,
    CANCELLED;


    ProbeState() {
    }
}
