/*
 * Stores the arguments of Defaults.ValueSelector so the call can be repeated from a Function2 that
 * receives only the Composer and an Integer.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DoubleParamFunction implements Function2 {
    public final int index;
    public final double ratio;
    public final Y6.c_2 provider;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final int widthFlags;
    public final int heightFlags;

    public DoubleParamFunction(int index, double ratio, Y6.c_2 provider, Function1 onSelect, Function1 onDismiss, int widthFlags, int heightFlags) {
        this.index = index;
        this.ratio = ratio;
        this.provider = provider;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.widthFlags = widthFlags;
        this.heightFlags = heightFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // widthFlags is ORed with 1 before updateChangedFlags, while heightFlags is passed
        // unchanged as the last argument; for example, widthFlags 6 becomes 7 first. The Integer
        // argument is checked for null and type but not otherwise used.
        int count = RecomposeScopeImplKt.updateChangedFlags(this.widthFlags | 1);
        Function1 onDismiss = this.onDismiss;
        int heightFlags = this.heightFlags;
        Defaults.ValueSelector(this.index, this.ratio, this.provider, this.onSelect, onDismiss, composer, count, heightFlags);
        return Unit.INSTANCE;
    }
}
