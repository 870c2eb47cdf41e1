/*
 * Draws a list with a selection callback through AdbSettingsScreens.showReceiverList whenever it
 * is invoked with a Composer, returning Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import java.util.List;

public final class ListSectionContent implements Function2 {
    public final Function1 onSelect;
    public final List items;
    public final int kind;

    /**
     * The first int is discarded. items and onSelect are kept as given, so each invoke passes that
     * same list reference on.
     */
    public ListSectionContent(int unused, int kind, Function1 onSelect, List items) {
        this.kind = kind;
        this.items = items;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a Number or the cast throws, and its value is ignored.
        // showReceiverList gets RecomposeScopeImplKt.updateChangedFlags(1) whatever kind holds.
        int currentKind = kind;
        // A non-Composer first argument throws ClassCastException here, before the Number check on
        // the second.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (currentKind) {
            case 0:
                int updated = RecomposeScopeImplKt.updateChangedFlags(1);
                AdbSettingsScreens.showReceiverList(items, onSelect, composer, updated);
                return Unit.INSTANCE;
            default:
                int updated2 = RecomposeScopeImplKt.updateChangedFlags(1);
                AdbSettingsScreens.showReceiverList(items, onSelect, composer, updated2);
                return Unit.INSTANCE;
        }
    }
}
