/*
 * Enumerates four connection decisions by name; the constants carry no data or behaviour.
 */
package app.capture3;

public enum ConnectDecision {
    CONNECT_AUTHORIZED,
    REQUEST,
    SKIP_AUSBC_MANAGED,
    NO_DEVICE
}
