/*
 * Immutable set of recording settings: start time and duration in seconds, a speed factor, a
 * maximum frame width and a frame rate. All five fields are final and set once in the constructor.
 * equals, hashCode and toString each cover every field, so two configs built from the same numbers
 * compare equal and hash alike.
 */
package app.capture;


public final class RecordingConfig {

    public final float startTimeSec;

    public final float durationSec;

    public final float speed;

    public final int maxWidth;

    public final int fps;

    public RecordingConfig(float startTimeSec, float durationSec, float speed, int maxWidth, int fps) {
        this.startTimeSec = startTimeSec;
        this.durationSec = durationSec;
        this.speed = speed;
        this.maxWidth = maxWidth;
        this.fps = fps;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordingConfig)) return false;
        RecordingConfig config = (RecordingConfig) other;
        // Float.compare rather than == makes NaN equal to NaN and keeps 0.0f and -0.0f apart,
        // which matches Float.hashCode, so equal configs always hash equally.
        if (Float.compare(this.startTimeSec, config.startTimeSec) != 0) return false;
        if (Float.compare(this.durationSec, config.durationSec) != 0) return false;
        if (Float.compare(this.speed, config.speed) != 0) return false;
        if (this.maxWidth != config.maxWidth) return false;
        return this.fps == config.fps;
    }

    @Override
    public final int hashCode() {
        // Nested form of the usual 31-multiplier chain: startTimeSec is multiplied by 31 four
        // times, durationSec three times, speed twice, maxWidth once, and fps is added last
        // unmultiplied.
        return Integer.hashCode(this.fps)
            + (Integer.hashCode(this.maxWidth)
            + (Float.hashCode(this.speed)
            + (Float.hashCode(this.durationSec) + Float.hashCode(this.startTimeSec) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Config(startTimeSec=").append(this.startTimeSec).append(", durationSec=").append(this.durationSec).append(", speed=").append(this.speed).append(", maxWidth=").append(this.maxWidth).append(", fps=").append(this.fps).append(")").toString();
    }
}
