/*
 * Function0 callback that records one labelled sample on a HighlightShadowRecorder. It passes the
 * stored nanosecond timestamp to beginSessionAt and uses the double that call returns as the
 * sample's time. It then appends a SemanticHint with the label and value to the recorder's
 * segmentList.
 */
package app.capture3;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import highlight.SemanticHint;

public final class AddSampleAction implements Function0 {
    public final HighlightShadowRecorder owner;
    public final long timestampNanos;
    public final String label;
    public final double value;

    public AddSampleAction(HighlightShadowRecorder recorder, long timestampNanos, String label, double value) {
        this.owner = recorder;
        this.timestampNanos = timestampNanos;
        this.label = label;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        long t = timestampNanos;
        HighlightShadowRecorder rec = owner;
        double elapsed = rec.beginSessionAt(t);
        ArrayList<SemanticHint> list = rec.segmentList;
        // The list is capped at 4096 hints, and later samples are silently dropped. beginSessionAt
        // has already run for them by this point.
        if (list.size() < 4096) {
            list.add(new SemanticHint(label, elapsed, value));
        }
        return Unit.INSTANCE;
    }
}
