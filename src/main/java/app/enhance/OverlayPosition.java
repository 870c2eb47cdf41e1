/*
 * Overlay placements, each with a fixed integer code from 0 for OFF to 4.
 */
package app.enhance;

public enum OverlayPosition {
    OFF(0),
    BOTTOM_LEFT_MINIMAP(1),
    TOP_LEFT_MINIMAP(2),
    TOP_RIGHT_MINIMAP(3),
    BOTTOM_SUBTITLE_BAR(4);

    public final int code;

    OverlayPosition(int i) {
        this.code = i;
    }
}
