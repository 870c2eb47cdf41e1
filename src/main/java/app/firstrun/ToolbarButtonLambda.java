/*
 * Stores the arguments of one CaptureScreenKt.showToolbarLink call and replays it with the
 * Composer passed to invoke, returning Unit.
 */
package app.firstrun;

import app.capture2.CaptureViewModel;
import app.result.Tuples;

import functions.Callback;
import functions.Function2;

import runtime.Composer;

public final class ToolbarButtonLambda implements Function2 {
    public final CaptureViewModel state;
    public final Callback onClick;
    public final boolean enabled;
    public final float elevation;
    public final int changed;

    public ToolbarButtonLambda(CaptureViewModel state, Callback onClick, boolean enabled, float elevation, int changed) {
        this.state = state;
        this.onClick = onClick;
        this.enabled = enabled;
        this.elevation = elevation;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // The stored flags get their lowest bit set before going through U.d_2.c0, so 4 becomes 5.
        // The Integer argument only has to pass the cast and plays no other part.
        int changed = U.d_2.c0(this.changed | 1);
        boolean enabled = this.enabled;
        float elevation = this.elevation;
        CaptureScreenKt.showToolbarLink(this.state, this.onClick, enabled, elevation, composer, changed);
        return Tuples.Unit.INSTANCE;
    }
}
