/*
 * Captures the arguments of one HighlightScreensKt.MomentCard call and replays them each time it
 * is invoked with a Composer, returning Unit. invoke checks that the second argument is a Number
 * and derives flags from the stored flags with bit 0 set. It then passes the thirteen stored
 * values in constructor order, followed by the composer and the flags.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import highlight.HighlightInboxSession;
import highlight.HighlightMoment;

public final class OverlayContent implements Function2 {
    public final HighlightMoment moment;
    public final HighlightInboxSession session;
    public final boolean selected;
    public final boolean expanded;
    public final boolean locked;
    public final boolean active;
    public final Function0 onPlay;
    public final Function0 onSave;
    public final Function0 onDelete;
    public final Function1 onRename;
    public final String label;
    public final Function0 onShare;
    public final Function0 onExport;
    public final int flags;

    /**
     * Parameters come in MomentCard's order, so two same-typed arguments swapped here still
     * compile but trade roles on screen. The final int becomes flags.
     */
    public OverlayContent(HighlightMoment highlightMoment, HighlightInboxSession session,
        boolean z, boolean z2, boolean z3, boolean z4, Function0 callback, Function0 callback2,
        Function0 callback3, Function1 consumer2, String str, Function0 callback4,
        Function0 callback5, int i) {
        this.moment = highlightMoment;
        this.session = session;
        this.selected = z;
        this.expanded = z2;
        this.locked = z3;
        this.active = z4;
        this.onPlay = callback;
        this.onSave = callback2;
        this.onDelete = callback3;
        this.onRename = consumer2;
        this.label = str;
        this.onShare = callback4;
        this.onExport = callback5;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // OR with 1 forces bit 0, e.g. flags 6 becomes 7 and 7 stays 7.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        HighlightScreensKt.MomentCard(this.moment, this.session, this.selected, this.expanded, this.locked, this.active, this.onPlay, this.onSave, this.onDelete, this.onRename, this.label, this.onShare, this.onExport, composer, updated);
        return Unit.INSTANCE;
    }
}
