/*
 * Two constants; SAVE_REPLAY has ordinal 0 and MARK_HIGHLIGHT ordinal 1.
 */
package app.ui2;

public enum ReplayAction {
    SAVE_REPLAY,
    MARK_HIGHLIGHT;
}
