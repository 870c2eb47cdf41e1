/*
 * Enumerates five capture modes, from CAPTURE to WINDOW, in declaration order.
 */
package app.ui2;

public enum CaptureMode {
    CAPTURE,
    REPLAY,
    PICTURE,
    DIRECTOR,
    WINDOW
}
