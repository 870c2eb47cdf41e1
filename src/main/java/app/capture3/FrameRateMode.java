/*
 * Two 4K modes, each pairing a frame rate with a float factor; getFps exposes only the rate.
 */
package app.capture3;

public enum FrameRateMode {
    FOUR_K_30(30, 25.0f),
    FOUR_K_60(60, 52.0f);

    public final int fps;
    public final float scale;

    FrameRateMode(int i, float f) {
        this.fps = i;
        this.scale = f;
    }

    public final int getFps() {
        return fps;
    }
}
