/*
 * Four sync states, with ordinals 0 to 3 in declared order.
 */
package app.capture;

public enum SyncState {
    IDLE,
    SYNCING,
    SUCCESS,
    FAILURE
}
