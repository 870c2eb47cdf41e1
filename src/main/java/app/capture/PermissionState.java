/*
 * Permission request states: none yet, in flight, then granted or denied.
 */
package app.capture;

public enum PermissionState {
    NONE,
    REQUESTING,
    GRANTED,
    DENIED;


    PermissionState() {
    }
}
