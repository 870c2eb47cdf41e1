/*
 * Four USB speed categories by name, with UNKNOWN as a constant of its own.
 */
package app.capture3;

public enum UsbSpeedClass {
    USB2_OR_LOWER,
    USB3,
    USB3_PLUS,
    UNKNOWN
}
