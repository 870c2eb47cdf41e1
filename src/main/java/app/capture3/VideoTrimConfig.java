/*
 * Immutable set of trim settings: start time, duration, speed, maximum width and frame rate.
 * equals, hashCode and toString all use the five fields.
 */
package app.capture3;

public final class VideoTrimConfig {
    public final float durationSec;
    public final int fps;
    public final int maxWidth;
    public final float speed;
    public final float startTimeSec;

    public VideoTrimConfig(float startTimeSec2, float durationSec2, float speed2, int maxWidth2, int fps2) {
        this.startTimeSec = startTimeSec2;
        this.durationSec = durationSec2;
        this.speed = speed2;
        this.maxWidth = maxWidth2;
        this.fps = fps2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoTrimConfig)) {
            return false;
        }
        VideoTrimConfig videoTrimConfig = (VideoTrimConfig) other;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        // This keeps equals consistent with hashCode, which uses Float.hashCode.
        if (Float.compare(this.startTimeSec, videoTrimConfig.startTimeSec) != 0) {
            return false;
        }
        if (Float.compare(this.durationSec, videoTrimConfig.durationSec) != 0) {
            return false;
        }
        if (Float.compare(this.speed, videoTrimConfig.speed) != 0) {
            return false;
        }
        if (this.maxWidth != videoTrimConfig.maxWidth) {
            return false;
        }
        return this.fps == videoTrimConfig.fps;
    }

    public int hashCode() {
        // Adds the fields in the order start, duration, speed, maxWidth and fps, multiplying the
        // running value by 31 before each addition, so the position of each field affects the
        // result.
        return Integer.hashCode(this.fps) + (((Float.hashCode(this.startTimeSec) * 31 + Float.hashCode(this.durationSec)) * 31 + Float.hashCode(this.speed)) * 31 + Integer.hashCode(this.maxWidth)) * 31;
    }

    public String toString() {
        // The text form names the type Config, not VideoTrimConfig.
        StringBuilder builder = new StringBuilder("Config(startTimeSec=");
        builder.append(this.startTimeSec);
        builder.append(", durationSec=");
        builder.append(this.durationSec);
        builder.append(", speed=");
        builder.append(this.speed);
        builder.append(", maxWidth=");
        builder.append(this.maxWidth);
        builder.append(", fps=");
        return builder.append(this.fps).append(")").toString();
    }
}
