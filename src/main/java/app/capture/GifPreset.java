/*
 * Immutable value describing a GIF cut from a file by start and duration in seconds, with
 * equality, hashing and text built from those three fields.
 */
package app.capture;

import java.io.File;


public final class GifPreset {
    public final float durationSec;
    public final File file;
    public final float startSec;

    public GifPreset(File file, float startSec, float durationSec) {
        this.file = file;
        this.startSec = startSec;
        this.durationSec = durationSec;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GifPreset)) {
            return false;
        }
        GifPreset gifPreset = (GifPreset) other;
        // Float.compare makes NaN equal NaN and tells 0.0f from -0.0f, unlike ==.
        return this.file.equals(gifPreset.file) && Float.compare(this.startSec, gifPreset.startSec) == 0 && Float.compare(this.durationSec, gifPreset.durationSec) == 0;
    }

    public final int hashCode() {
        // The fixed constants add the same amount to every hash, so they never change which
        // presets collide.
        int combine = (Float.hashCode(this.durationSec) + (Float.hashCode(this.startSec) + this.file.hashCode() * 31) * 31) * 31;
        // fps (12) and width (480) are fixed
        return Integer.hashCode(480) + (Integer.hashCode(12) + combine) * 31;
    }

    public final String toString() {
        return "GifPreset(file=" + this.file + ", startSec=" + this.startSec + ", durationSec=" + this.durationSec + ", fps=12, width=480)";
    }
}
