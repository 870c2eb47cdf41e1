/*
 * Mutable load-tracking state: samples, baselines, a smoothed value, a trend, a threshold, a load
 * state and busy and idle time totals. setActive turns the busy/idle totals into a busy ratio,
 * reset clears everything, and resetWindow clears less.
 */
package app.enhance;

import java.util.ArrayList;

public final class LoadMonitor {
    public final ArrayList<Object> samples;
    public LoadState state;
    public Long lastTimestamp;
    public Long lastSequence;
    public double baseline;
    public double previousBaseline;
    public double smoothed;
    public double trend;
    public double threshold;
    public boolean warned;
    public boolean paused;
    public LoadState previousState;
    public double pressure;
    public boolean active;
    public long busyTime;
    public long idleTime;
    public Double ratio;
    public Integer droppedCount;

    public LoadMonitor() {
        this.samples = new ArrayList<>();
        this.state = LoadState.OK;
        this.baseline = -1.0d;
        this.previousBaseline = -1.0d;
        this.smoothed = -1.0d;
        this.trend = -1.0d;
        this.threshold = -1.0d;
        this.previousState = LoadState.OK;
    }

    /**
     * Only transitions act. Going from active to inactive stores busy/(busy+idle) in ratio, or
     * null if that share is under 1%; for example, 30 busy and 70 idle give 0.3. If both totals
     * are zero, ratio keeps its old value. Either transition zeroes the totals.
     */
    public final void setActive(boolean z) {
        if (this.active && !z) {
            long j = this.busyTime;
            long j2 = j + this.idleTime;
            if (j2 > 0) {
                double d = (double) j / j2;
                this.ratio = d >= 0.01d ? Double.valueOf(d) : null;
            }
            this.busyTime = 0L;
            this.idleTime = 0L;
        }
        if (!this.active && z) {
            this.busyTime = 0L;
            this.idleTime = 0L;
        }
        this.active = z;
    }

    /**
     * Unlike resetWindow, this also clears the last timestamp and sequence, the trend and the
     * pressure, and sets previousState to OK.
     */
    public final void reset() {
        this.samples.clear();
        this.lastTimestamp = null;
        this.lastSequence = null;
        this.state = LoadState.OK;
        this.baseline = -1.0d;
        this.previousBaseline = -1.0d;
        this.smoothed = -1.0d;
        this.trend = -1.0d;
        this.threshold = -1.0d;
        this.paused = false;
        this.previousState = this.state;
        this.pressure = 0.0d;
    }

    /**
     * Keeps lastTimestamp, lastSequence, trend, previousState, pressure and the busy/idle totals,
     * and restores the other values to their constructor defaults.
     */
    public final void resetWindow() {
        this.samples.clear();
        this.state = LoadState.OK;
        this.baseline = -1.0d;
        this.previousBaseline = -1.0d;
        this.smoothed = -1.0d;
        this.threshold = -1.0d;
        this.paused = false;
    }
}
