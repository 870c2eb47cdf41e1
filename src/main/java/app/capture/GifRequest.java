/*
 * Immutable value naming a file and a start and duration in seconds as doubles; equals, hashCode
 * and toString are all derived from those three fields.
 */
package app.capture;

import java.io.File;


public final class GifRequest {
    public final double durationSec;
    public final File file;
    public final double startSec;

    public GifRequest(File file, double startSec, double durationSec) {
        this.file = file;
        this.startSec = startSec;
        this.durationSec = durationSec;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GifRequest)) {
            return false;
        }
        GifRequest gifRequest = (GifRequest) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0.
        return this.file.equals(gifRequest.file) && Double.compare(this.startSec, gifRequest.startSec) == 0 && Double.compare(this.durationSec, gifRequest.durationSec) == 0;
    }

    public final int hashCode() {
        // The constants are folded in after the fields, which shifts every hash by the same
        // amount.
        int combine = (Double.hashCode(this.durationSec) + (Double.hashCode(this.startSec) + this.file.hashCode() * 31) * 31) * 31;
        // fps (12) and width (480) are fixed
        return Integer.hashCode(480) + (Integer.hashCode(12) + combine) * 31;
    }

    public final String toString() {
        return "GifRequest(file=" + this.file + ", startSec=" + this.startSec + ", durationSec=" + this.durationSec + ", fps=12, width=480)";
    }
}
