/*
 * Pairs each 4K mode's nominal fps with a lower minimumFps: 30 with 25.0 and 60 with 52.0.
 */
package app.capture;

public enum FourKMode {
    FOUR_K_30(30, 25.0f),
    FOUR_K_60(60, 52.0f);

    public final int fps;
    public final float minimumFps;

    FourKMode(int fps, float minimumFps) {
        this.fps = fps;
        this.minimumFps = minimumFps;
    }

}
