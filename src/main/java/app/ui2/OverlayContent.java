package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import highlight.HighlightInboxSession;
import highlight.HighlightMoment;

public final class OverlayContent implements e_2 {
    public final HighlightMoment moment;
    public final HighlightInboxSession session;
    public final boolean selected;
    public final boolean expanded;
    public final boolean locked;
    public final boolean active;
    public final a_2 onPlay;
    public final a_2 onSave;
    public final a_2 onDelete;
    public final c_2 onRename;
    public final String label;
    public final a_2 onShare;
    public final a_2 onExport;
    public final int flags;

    /**
     * Parameter order matches MomentCard: z to z4 become selected, expanded, locked and active,
     * and callback to callback5 become onPlay, onSave, onDelete, onShare and onExport.
     */
    public OverlayContent(HighlightMoment highlightMoment, HighlightInboxSession session,
        boolean z, boolean z2, boolean z3, boolean z4, a_2 callback, a_2 callback2,
        a_2 callback3, c_2 consumer2, String str, a_2 callback4,
        a_2 callback5, int i) {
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
    public final Object e(Object obj, Object obj2) {
        o_2 composer = (o_2) obj;
        ((Number) obj2).intValue();
        // Bit 0 of flags is always set, e.g. 0 becomes 1. The second argument must be a Number and
        // is otherwise ignored.
        int updated = d_2.c0(this.flags | 1);
        HighlightScreensKt.MomentCard(this.moment, this.session, this.selected, this.expanded, this.locked, this.active, this.onPlay, this.onSave, this.onDelete, this.onRename, this.label, this.onShare, this.onExport, composer, updated);
        return s_2.a;
    }
}
