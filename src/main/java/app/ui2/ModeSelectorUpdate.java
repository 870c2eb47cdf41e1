/*
 * Stores the arguments of one ModeSelectorCardKt.ModeSelectorCard call and repeats that call with
 * each Composer it receives, returning Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.ModeSelectorCardKt;

public final class ModeSelectorUpdate implements Function2 {
    public final boolean enabled;
    public final g0.l modifier;
    public final long color;
    public final int flags;
    public final int index;

    public ModeSelectorUpdate(boolean enabled, g0.l modifier, long color, int flags, int index) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.color = color;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The adjusted flags go before index in this call, the reverse of the constructor's order.
        // flags | 1 turns 2 into 3, for example.
        ModeSelectorCardKt.ModeSelectorCard(this.enabled, this.modifier, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.index);
        return Unit.INSTANCE;
    }
}
