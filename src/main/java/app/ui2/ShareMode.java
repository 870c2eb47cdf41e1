/*
 * Declares two constants, SHARE with ordinal 0 and RECEIVE with ordinal 1.
 */
package app.ui2;

public enum ShareMode {
    SHARE,
    RECEIVE;

    ShareMode() {}
}
