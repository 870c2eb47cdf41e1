/*
 * Runs one frame analysis and hands the result to FrameColorSampler. Six of the captured fields go
 * to FrameAnalyzer.analyze, and generation, check and startedAt then decide whether the result is
 * still wanted. Publishing happens under a lock on FrameColorSampler.INSTANCE, and the sampler's
 * processing flag is cleared however run ends.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import android.os.SystemClock;

public final class FrameLoadTask implements Runnable {
    public final int[] keys;
    public final int key;
    public final int count;
    public final boolean force;
    public final int mode;
    public final boolean strict;
    /**
     * Compared with the sampler's frame token at publish time; any mismatch discards the result.
     */
    public final long generation;
    public final Function0 check;
    public final long startedAt;

    public FrameLoadTask(int[] keys, int key, int count, boolean force, int mode, boolean strict, long generation, Function0 check, long startedAt) {
        this.keys = keys;
        this.key = key;
        this.count = count;
        this.force = force;
        this.mode = mode;
        this.strict = strict;
        this.generation = generation;
        this.check = check;
        this.startedAt = startedAt;
    }

    @Override
    public final void run() {
        int[] keys = this.keys;
        int key = this.key;
        int count = this.count;
        boolean force = this.force;
        int mode = this.mode;
        boolean strict = this.strict;
        long generation = this.generation;
        Function0 check = this.check;
        long startedAt = this.startedAt;
        try {
            MonitorAnalysis analysis = FrameAnalyzer.analyze(keys, key, count, force, mode, strict);
            synchronized (FrameColorSampler.INSTANCE) {
                // A null analysis publishes nothing, though the lock is still taken.
                if (analysis != null) {
                    // Only publish results that are still current and younger than 800 ms
                    if (FrameColorSampler.INSTANCE.getActive() && generation == FrameColorSampler.INSTANCE.getFrameToken() && ((Boolean) check.invoke()).booleanValue()
                            && SystemClock.elapsedRealtime() - startedAt < 800L) {
                        // Example: startedAt 5000 and elapsedRealtime 5790 give 790, so the frame
                        // is published; at 5800 the difference is 800, which is not below 800, so
                        // it is dropped.
                        MutableStateFlow pendingFrame = FrameColorSampler.INSTANCE.getPendingFrame();
                        TimedFrame timedFrame = new TimedFrame(analysis, startedAt);
                        // getClass() throws NullPointerException if getPendingFrame() returned
                        // null, before setValue is reached.
                        pendingFrame.getClass();
                        pendingFrame.setValue(timedFrame);
                    }
                }
            }
        } finally {
            // The reset sits in finally, so the flag is cleared even when analyze or check throws.
            FrameColorSampler.INSTANCE.getProcessing().set(false);
        }
    }
}
