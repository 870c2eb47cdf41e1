/*
 * Sorts a USB link into three speed tiers or unknown.
 */
package app.capture;

public enum UsbSpeedClass {
    USB2_OR_LOWER,
    USB3,
    USB3_PLUS,
    UNKNOWN;

    UsbSpeedClass() {
    }
}
