/*
 * Captures the arguments of one CaptureScreenKt.showStatusChip call and replays it with the
 * Composer handed to invoke, returning Unit. The Integer argument is only cast.
 */
package app.firstrun;

import app.preset.PathNode;
import app.result.Tuples;
import graphics.BrushDefaults;

import functions.Function2;

import runtime.Composer;

public final class ToolbarSizeLambda implements Function2 {
    public final PathNode modifier;
    public final String label;
    public final float size;
    public final long duration;
    public final boolean enabled;
    public final BrushDefaults shape;
    public final int changed;
    public final int changed2;

    public ToolbarSizeLambda(PathNode modifier, String label, float size, long duration, boolean enabled, BrushDefaults shape, int changed, int changed2) {
        this.modifier = modifier;
        this.label = label;
        this.size = size;
        this.duration = duration;
        this.enabled = enabled;
        this.shape = shape;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // Only the first flag word gets its lowest bit set before U.d_2.c0, so 2 becomes 3.
        // changed2 is forwarded as stored.
        int changed = U.d_2.c0(this.changed | 1);
        PathNode modifier = this.modifier;
        BrushDefaults shape = this.shape;
        int changed2 = this.changed2;
        // Label, size, duration, enabled and shape keep constructor order between the modifier and
        // the Composer.
        CaptureScreenKt.showStatusChip(modifier, this.label, this.size, this.duration, this.enabled, shape, composer, changed, changed2);
        return Tuples.Unit.INSTANCE;
    }
}
