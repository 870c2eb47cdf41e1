/*
 * Two commands a capture control can issue: toggle or exit.
 */
package app.capture2;

public enum CaptureCommand {
    TOGGLE,
    EXIT
}
