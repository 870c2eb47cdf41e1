/*
 * Declares five constants whose ordinals follow declaration order, 0 to 4.
 */
package app.ui2;

public enum ShareAction {
    SWITCH_TO_SHARE,
    SWITCH_TO_RECEIVE,
    STOP_SHARE,
    DISCONNECT_RECEIVER,
    DISMISS;

    ShareAction() {}
}
