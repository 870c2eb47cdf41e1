/*
 * Two view modes, ORIGINAL and ENHANCED, with no attached data.
 */
package app.enhance;

public enum ViewMode {
    ORIGINAL,
    ENHANCED;

    ViewMode() {
    }
}
