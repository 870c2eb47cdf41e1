/*
 * Defers one of two list composables, passing a stored List, an int resource value and a Function1
 * along with the Composer from invoke. The tickIconRes int picks the target: 0 calls
 * PreviewOverlays.showNumberDialog, and any other value calls PresetScreens.SelectableRow. Both
 * calls use updateChangedFlags(1).
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.PreviewOverlays;
import java.util.List;

public final class ListComposable implements Function2 {
    public final List index;
    public final Function1 mode;
    public final int tickIconRes;
    public final int valueRes;

    /**
     * The argument order differs from the field order: i becomes valueRes, the last int i3 becomes
     * the tickIconRes selector, and i2 is not kept.
     */
    public ListComposable(List list, int i, Function1 consumer, int i2, int i3) {
        this.tickIconRes = i3;
        this.index = list;
        this.valueRes = i;
        this.mode = consumer;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.tickIconRes;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                PreviewOverlays.showNumberDialog(this.index, this.valueRes, this.mode, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                PresetScreens.SelectableRow(this.index, this.valueRes, this.mode, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
