/*
 * Two-valued direction tag, SEND or RECEIVE, with no fields or behavior.
 */
package app.ui2;

public enum MessageDirection {
    SEND, RECEIVE;

    MessageDirection() {}
}
