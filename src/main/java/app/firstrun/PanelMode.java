/*
 * Two panel layouts, COMPACT and REGULAR, carrying no extra data.
 */
package app.firstrun;

public enum PanelMode {
    COMPACT,
    REGULAR
}
