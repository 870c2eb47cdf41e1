/*
 * Choices for keeping the current encoder or restarting at clear quality.
 */
package app.pairing;

public enum RestartPolicy {
    KEEP_CURRENT_ENCODER,
    RESTART_AT_CLEAR
}
