/*
 * A value class with field-based equality. equals compares timestamps exactly and rms with
 * Float.compare, so NaN equals NaN while 0.0 and -0.0 differ, consistent with Float.hashCode.
 */
package app.capture3;

// An RMS level sample with its timestamp in milliseconds.
public final class TimedAudioSample {
    public final long timestampMs;
    public final float rms;

    public TimedAudioSample(float rms, long timestampMs) {
        this.timestampMs = timestampMs;
        this.rms = rms;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedAudioSample)) {
            return false;
        }
        TimedAudioSample other = (TimedAudioSample) obj;
        return this.timestampMs == other.timestampMs && Float.compare(this.rms, other.rms) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the timestamp hash times 31 with the rms hash, so equal samples always hash
        // alike.
        return Float.hashCode(this.rms) + (Long.hashCode(this.timestampMs) * 31);
    }

    @Override
    public final String toString() {
        return "TimedAudioSample(timestampMs=" + this.timestampMs + ", rms=" + this.rms + ")";
    }
}
