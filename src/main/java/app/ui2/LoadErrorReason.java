/*
 * Enumerates three reasons a load can fail: too large, unsupported and unreadable.
 */
package app.ui2;

public enum LoadErrorReason {
    TOO_LARGE,
    UNSUPPORTED,
    UNREADABLE
}
