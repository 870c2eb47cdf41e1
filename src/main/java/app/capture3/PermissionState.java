/*
 * Four permission stages; a confirmed USB detach resets the scanner's scanState to NONE.
 */
package app.capture3;

public enum PermissionState {
    NONE,
    REQUESTING,
    GRANTED,
    DENIED
}
