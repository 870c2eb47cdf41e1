/*
 * Replays HighlightUi.StatRow for Compose, forwarding a label, a value string, a long color and a
 * Modifier captured at construction.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ParamAction implements Function2 {
    public final String label;
    public final String value;
    public final long color;
    public final Modifier modifier;
    public final int changed;

    public ParamAction(String str, String str2, long j, Modifier modifier, int i) {
        this.label = str;
        this.value = str2;
        this.color = j;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The stored changed value gets its low bit set before updateChangedFlags, and the Integer
        // passed by Compose is not read.
        int c0 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        long j = this.color;
        Modifier modifier = this.modifier;
        HighlightUi.StatRow(this.label, this.value, j, modifier, (Composer) obj, c0);
        return Unit.INSTANCE;
    }
}
