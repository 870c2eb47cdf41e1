/*
 * Holds every argument of one CaptureScreenKt.showIconButton call and repeats that call when
 * invoked with a Composer and an Integer, returning Unit. The Integer is only type-checked by a
 * cast, so a null or other type fails before showIconButton runs. The stored flag words, not that
 * argument, decide what is passed on.
 */
package app.firstrun;

import app.preset.PathNode;
import app.result.Tuples;

import functions.Callback;
import functions.Function2;

import runtime.Composer;

public final class CaptureFieldLambda implements Function2 {
    public final PathNode $modifier;
    public final String $label;
    public final String $hint;
    public final boolean $enabled;
    public final Callback $onValueChange;
    public final boolean $readOnly;
    public final long $textSize;
    public final Float $weight;
    public final int $changed;
    public final int $changed1;

    public CaptureFieldLambda(PathNode modifier, String label, String hint, boolean enabled, Callback onValueChange, boolean readOnly, long textSize, Float weight, int changed, int changed1) {
        this.$modifier = modifier;
        this.$label = label;
        this.$hint = hint;
        this.$enabled = enabled;
        this.$onValueChange = onValueChange;
        this.$readOnly = readOnly;
        this.$textSize = textSize;
        this.$weight = weight;
        this.$changed = changed;
        this.$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // The lowest bit of the stored flags is forced on before they go through U.d_2.c0, so 6
        // becomes 7 and 7 stays 7. The second flag word is passed unchanged.
        int changed = U.d_2.c0(this.$changed | 1);
        PathNode modifier = this.$modifier;
        Float weight = this.$weight;
        int changed1 = this.$changed1;
        CaptureScreenKt.showIconButton(modifier, this.$label, this.$hint, this.$enabled, this.$onValueChange, this.$readOnly, this.$textSize, weight, composer, changed, changed1);
        return Tuples.Unit.INSTANCE;
    }
}
