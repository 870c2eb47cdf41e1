/*
 * Sender status values from idle through streaming, plus an error state.
 */
package app.pairing;

public enum SenderState {
    IDLE,
    STARTING,
    WAITING_FOR_RECEIVER,
    STREAMING,
    ERROR
}
