/*
 * Seven overlay notice kinds, from NONE through GPU_ERROR, with no attached data.
 */
package app.enhance;

public enum OverlayNotice {
    NONE,
    BANNER,
    CHIP,
    AUTO_LOWERED,
    AUTO_LOWER_NOW,
    RESTORE_OFFER,
    GPU_ERROR;

    OverlayNotice() {
    }
}
