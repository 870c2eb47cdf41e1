/*
 * Re-invokes AdbSettingsScreens.showResultsSummary with the captured list, resource id and
 * Function1 each time it is called with a Composer, then returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ListLambda implements Function2 {
    public final List items;
    public final int resId;
    public final Function1 content;
    public final int flags;

    public ListLambda(int resId, int flags, Function1 content, List items) {
        this.items = items;
        this.resId = resId;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // flags | 1 sets the lowest bit before updateChangedFlags. For example, 4 becomes 5, and
        // an odd value is unchanged.
        AdbSettingsScreens.showResultsSummary(this.items, this.resId, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
