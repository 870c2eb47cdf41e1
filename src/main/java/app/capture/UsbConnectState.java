/*
 * Four states for a USB connection attempt, from authorized to no device.
 */
package app.capture;

public enum UsbConnectState {
    CONNECT_AUTHORIZED,
    REQUEST,
    SKIP_AUSBC_MANAGED,
    NO_DEVICE;

    UsbConnectState() {
    }
}
