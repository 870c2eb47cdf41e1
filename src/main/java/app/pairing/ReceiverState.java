/*
 * Receiver status values from idle through streaming, plus an error state.
 */
package app.pairing;

public enum ReceiverState {
    IDLE,
    CONNECTING,
    WAITING_FOR_VIDEO,
    STREAMING,
    ERROR
}
