/*
 * Stores the arguments of one CaptureScreenKt.showToolbarButton call and repeats that call with
 * the Composer passed to invoke, returning Unit. The Integer argument is only checked by a cast.
 */
package app.firstrun;

import app.preset.PathNode;
import app.result.Tuples;

import functions.Callback;
import functions.Function2;

import runtime.Composer;

public final class ToolbarTextLambda implements Function2 {
    public final PathNode modifier;
    public final String text;
    public final Callback onClick;
    public final boolean enabled;
    public final float size;
    public final boolean selected;
    public final String tag;
    public final int changed;
    public final int changed2;

    public ToolbarTextLambda(PathNode modifier, String text, Callback onClick, boolean enabled, float size, boolean selected, String tag, int changed, int changed2) {
        this.modifier = modifier;
        this.text = text;
        this.onClick = onClick;
        this.enabled = enabled;
        this.size = size;
        this.selected = selected;
        this.tag = tag;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // The first flag word gets its lowest bit set before U.d_2.c0, so 0 becomes 1. changed2
        // goes through unchanged.
        int changed = U.d_2.c0(this.changed | 1);
        PathNode modifier = this.modifier;
        String tag = this.tag;
        int changed2 = this.changed2;
        // The text and tag are both String and travel second and seventh, so swapping them in the
        // constructor would type-check silently.
        CaptureScreenKt.showToolbarButton(modifier, this.text, this.onClick, this.enabled, this.size, this.selected, tag, composer, changed, changed2);
        return Tuples.Unit.INSTANCE;
    }
}
