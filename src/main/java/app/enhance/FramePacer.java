/*
 * Keeps per-stream history and an exponential average of the present-time interval, and clears
 * both through resetTo whenever computePacing sees a new key. Each result carries the chosen time,
 * the current pacing flag, and whether that time was synthesized instead of taken from the display
 * time.
 */
package app.enhance;

import app.android.CoerceUtils;

// Derives a paced display time for each frame of a stream; when frame timestamps fall out of
// cadence it synthesizes times from the smoothed frame interval until the cadence settles again.
public final class FramePacer {
    public long key;
    public boolean primed;
    public Long lastFrameIndex;
    public Double lastPresentTime;
    public Double lastDisplayTime;
    public Double targetTime;
    public double smoothedInterval;
    public int streak;
    public boolean pacing;

    /**
     * Key 0 leaves primed false, so the next computePacing call resets again. computePacing itself
     * sets primed to true after every reset.
     */
    public final void resetTo(long key) {
        this.key = key;
        this.primed = key != 0;
        this.lastFrameIndex = null;
        this.lastPresentTime = null;
        this.lastDisplayTime = null;
        this.targetTime = null;
        this.smoothedInterval = 0.0d;
        this.pacing = false;
        this.streak = 0;
    }

    public final PreviewClockSample computePacing(long key, long frameIndex, double displayTime, double presentTime) {
        if (!this.primed || key != this.key) {
            resetTo(key);
            this.primed = true;
        }
        // A frame with a non-finite, repeated or backward present time, or a repeated frame index,
        // passes the display time through and leaves all history unchanged.
        if (Double.isInfinite(presentTime) || Double.isNaN(presentTime)) {
            return new PreviewClockSample(displayTime, this.pacing, false);
        }
        Long l = this.lastFrameIndex;
        if (l != null && frameIndex <= l.longValue()) {
            return new PreviewClockSample(displayTime, this.pacing, false);
        }
        Double d5 = this.lastPresentTime;
        if (d5 != null && presentTime < d5.doubleValue()) {
            return new PreviewClockSample(displayTime, this.pacing, false);
        }
        Double d6 = this.targetTime;
        // This is the first accepted frame after a reset. The target is seeded from the display
        // time, or, when the display time is not finite, from the present time with pacing
        // switched on.
        if (d6 == null || d5 == null) {
            this.lastFrameIndex = Long.valueOf(frameIndex);
            this.lastPresentTime = Double.valueOf(presentTime);
            if (!Double.isInfinite(displayTime) && !Double.isNaN(displayTime)) {
                this.lastDisplayTime = Double.valueOf(displayTime);
                this.targetTime = Double.valueOf(displayTime);
                return new PreviewClockSample(displayTime, false, false);
            }
            this.targetTime = Double.valueOf(presentTime);
            this.pacing = true;
            return new PreviewClockSample(presentTime, true, true);
        }
        double doubleValue = presentTime - d5.doubleValue();
        double d3 = 0.0d;
        // Only present steps from 1/240 s to 0.25 s feed the average, weighted 0.85 old and 0.15
        // new. For example, an average of 0.016 followed by a step of 0.02 gives 0.0166.
        if (doubleValue <= 0.25d && 0.004166666666666667d <= doubleValue) {
            double d7 = this.smoothedInterval;
            this.smoothedInterval = d7 <= 0.0d ? doubleValue : (d7 * 0.85d) + (doubleValue * 0.15d);
        }
        double d8 = this.smoothedInterval;
        // Before any in-range step has been seen, the interval is the current step if it is in
        // range, otherwise 1/60 s.
        if (!(d8 > 0.0d)) {
            d8 = (doubleValue <= 0.25d && 0.004166666666666667d <= doubleValue) ? doubleValue : 0.016666666666666666d;
        }
        Double d9 = this.lastDisplayTime;
        boolean z;
        // z is true when the display step exceeds 0.5 ms and the present step is either out of
        // range or the display step lies within 0.25 to 3.5 intervals. With a 1/60 s interval,
        // that window runs from about 4.2 ms to 58 ms.
        if (!Double.isInfinite(displayTime) && !Double.isNaN(displayTime) && d9 != null && (d3 = displayTime - d9.doubleValue()) > 5.0E-4d) {
            // Only an in-cadence present step with an out-of-range display step is rejected.
            z = !(doubleValue <= 0.25d && 0.004166666666666667d <= doubleValue && (!(d3 >= d8 * 0.25d) || !(d3 <= 3.5d * d8)));
        } else {
            z = false;
        }
        this.lastFrameIndex = Long.valueOf(frameIndex);
        this.lastPresentTime = Double.valueOf(presentTime);
        if (!Double.isInfinite(displayTime) && !Double.isNaN(displayTime)) {
            this.lastDisplayTime = Double.valueOf(displayTime);
        }
        if (z) {
            double d4 = displayTime;
            // While pacing, or when the display time does not pass the target, the target advances
            // by the display step, at least 0.5 ms, instead of jumping to the display time.
            if (this.pacing || displayTime <= d6.doubleValue() + 1.0E-6d) {
                d4 = d6.doubleValue() + Math.max(5.0E-4d, d3);
            }
            this.targetTime = Double.valueOf(d4);
            if (this.pacing) {
                int i = this.streak + 1;
                this.streak = i;
                // Eight consecutive display-following frames while pacing end pacing. A
                // synthesized frame resets the streak to zero.
                if (i >= 8) {
                    this.pacing = false;
                    this.streak = 0;
                }
            }
            return new PreviewClockSample(d4, this.pacing, false);
        }
        // Otherwise, a present step from 1 ms to 0.25 s advances the target by the interval
        // clamped to the range 1/240 s to 0.25 s.
        if (0.001d <= doubleValue && doubleValue <= 0.25d) {
            double coerceInDouble = CoerceUtils.coerceInDouble(d8, 0.004166666666666667d, 0.25d);
            double doubleValue2 = d6.doubleValue() + coerceInDouble;
            this.targetTime = Double.valueOf(doubleValue2);
            this.pacing = true;
            this.streak = 0;
            return new PreviewClockSample(doubleValue2, true, true);
        }
        return new PreviewClockSample(displayTime, this.pacing, false);
    }
}
