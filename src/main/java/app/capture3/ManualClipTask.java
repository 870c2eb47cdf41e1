/*
 * Handles one incoming signal for a HighlightShadowRecorder, but only while the recorder has no
 * current segment. A non-manual signal, or any signal when no session directory exists, is stored
 * in the recorder's events as a HighlightReplayClip. A manual signal with a directory instead
 * writes session metadata once. It then turns the signal's value into a clip window ending at the
 * current elapsed time. Finally it launches a ClipLoadingTask on HighlightAutoSlicer's scope to
 * load that window.
 */
package app.capture3;

import java.io.File;

import app.android.ClampUtil;
import app.capture.ProjectionFunction;
import app.util.HashCombiner;
import highlight.HighlightMoment;
import highlight.HighlightReplayClip;
import highlight.SignalKind;

public final class ManualClipTask implements Runnable {
    public final HighlightShadowRecorder owner;
    public final long timestampNanos;
    public final SignalKind kind;
    public final double value;
    public final String label;
    public final String channel;

    public ManualClipTask(HighlightShadowRecorder recorder, long timestampNanos, SignalKind kind, double value, String label, String channel) {
        this.owner = recorder;
        this.timestampNanos = timestampNanos;
        this.kind = kind;
        this.value = value;
        this.label = label;
        this.channel = channel;
    }

    @Override
    public final void run() {
        HighlightShadowRecorder owner = this.owner;
        // While a segment is open the signal is ignored entirely, and beginSessionAt is not even
        // called.
        if (owner.currentSegment == null) {
            double elapsed = owner.beginSessionAt(timestampNanos);
            File dir = owner.sessionDir;
            if (kind != SignalKind.MANUAL || dir == null) {
                // Non-manual signal or no session directory: keep it as a plain event
                owner.events.add(new HighlightReplayClip(elapsed, value, label, channel, kind));
                return;
            }

            // Manual signal: build a moment ending now and start clip extraction for it
            if (!owner.analyzerStarted) {
                // The flag is set before writeMeta runs, so metadata is written at most once per
                // recorder.
                owner.analyzerStarted = true;
                owner.writeMeta(dir, owner.sessionDate, null);
            }
            HighlightMoment moment = buildManualMoment(label, value, elapsed);
            // A null moment (non-finite or non-positive window) launches nothing, and the signal
            // is not recorded anywhere.
            if (moment != null) {
                ClipLoadingTask task = new ClipLoadingTask(
                        new ProjectionFunction(13), dir, moment, label, value, channel, null
                );
                kotlinx.coroutines.BuildersKt.launch(HighlightAutoSlicer.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
            }
        }
    }

    private static HighlightMoment buildManualMoment(String label, double windowSeconds, double nowSeconds) {
        // value is the window length in seconds and elapsed is its end. Before quantizing, an end
        // of 30.0 with a window of 10.0 gives start 20.0, end 30.0 and center 28.0.
        if (Double.isInfinite(nowSeconds) || Double.isNaN(nowSeconds) || Double.isInfinite(windowSeconds) || Double.isNaN(windowSeconds) || windowSeconds <= 0.0) {
            return null;
        }
        double end = ClampUtil.quantize(Math.max(0.0, nowSeconds));
        // Start is clamped at 0, so a window longer than the elapsed time begins at session start.
        double start = ClampUtil.quantize(Math.max(0.0, end - windowSeconds));
        double safeStart = start;
        // The center sits at most 2 s before the end and never before start. Windows under 4 s use
        // the midpoint, so a window of 3 ending at 30 centers at 28.5.
        double center = ClampUtil.quantize(Math.max(start, end - Math.min(2.0, (end - start) / 2.0)));
        // The id is derived from the end's whole seconds; for example, 30.7 uses 30.
        String id = HashCombiner.makeId((long) Math.floor(end), "0-");
        return new HighlightMoment(
            id, safeStart, end, center,
            1.0, "manual", kotlin.collections.CollectionsKt.listOf("manual"), "manual"
        );
    }
}
