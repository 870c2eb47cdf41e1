package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.capture.StudioUiState;
import highlight.HighlightInboxSession;

public final class SurfaceContent implements e_2 {
    public final HighlightInboxSession session;
    public final StudioUiState uiState;
    public final boolean enabled;
    public final boolean loading;
    public final a_2 onPrimary;
    public final a_2 onSecondary;
    public final a_2 onTertiary;
    public final c_2 onChange;
    public final c_2 onSelect;
    public final a_2 onDismiss;
    public final a_2 onRetry;
    public final int flags1;
    public final int flags2;

    /**
     * Argument order matches MomentDetails, so keep the two aligned when adding parameters.
     */
    public SurfaceContent(HighlightInboxSession session, StudioUiState uiState, boolean enabled, boolean loading,
                          a_2 onPrimary, a_2 onSecondary, a_2 onTertiary,
                          c_2 onChange, c_2 onSelect, a_2 onDismiss, a_2 onRetry,
                          int flags1, int flags2) {
        this.session = session;
        this.uiState = uiState;
        this.enabled = enabled;
        this.loading = loading;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.onChange = onChange;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.flags1 = flags1;
        this.flags2 = flags2;
    }

    @Override
    public final Object e(Object composer, Object intVal) {
        o_2 c = (o_2) composer;
        ((Integer) intVal).intValue();
        // The second argument must be an Integer, not just any Number, or the cast throws. flags1
        // gets bit 0 set, e.g. 6 becomes 7, and flags2 passes through unchanged.
        int p0 = d_2.c0(this.flags1 | 1);
        int p1 = d_2.c0(this.flags2);
        HighlightScreensKt.MomentDetails(this.session, this.uiState, this.enabled, this.loading,
                this.onPrimary, this.onSecondary, this.onTertiary, this.onChange, this.onSelect,
                this.onDismiss, this.onRetry, c, p0, p1);
        return s_2.a;
    }
}
