/*
 * Recomposes TicketComposables.ticketList with a captured list; both modes make the same call.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListContentWrapper implements Function2 {
    public final int mode;
    public final Object items;
    /**
     * The first int is not stored; items is stored as Object but must be a List, because invoke
     * casts it back.
     */
    public ListContentWrapper(int unused, int mode, java.util.List items) {
        this.mode = mode;
        this.items = items;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        Composer composer = (Composer) composerArg;
        switch (mode) {
            case 0: {
                // changed is built from 1 alone, so no caller bits from changedArg are forwarded
                // to ticketList.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                app.ui2.TicketComposables.ticketList((java.util.List) items, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                app.ui2.TicketComposables.ticketList((java.util.List) items, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
