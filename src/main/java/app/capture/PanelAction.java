/*
 * The two panel actions, TOGGLE and EXIT, in ordinal order.
 */
package app.capture;

public enum PanelAction {
    TOGGLE,
    EXIT
}
