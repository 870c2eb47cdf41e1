/*
 * Enumerates the two device-matching modes, BRAND_STRING and VID_PID.
 */
package app.capture3;

public enum DeviceMatchMode {
    BRAND_STRING,
    VID_PID
}
