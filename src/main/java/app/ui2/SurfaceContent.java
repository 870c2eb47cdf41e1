/*
 * Captures the arguments of one HighlightScreensKt.MomentDetails call and replays them each time
 * it is invoked with a Composer, returning Unit. Two flag words are carried: flags1 goes through
 * updateChangedFlags with bit 0 forced on, and flags2 goes through it unchanged.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.capture.StudioUiState;
import highlight.HighlightInboxSession;

public final class SurfaceContent implements Function2 {
    public final HighlightInboxSession session;
    public final StudioUiState uiState;
    public final boolean enabled;
    public final boolean loading;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final Function0 onTertiary;
    public final Function1 onChange;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final Function0 onRetry;
    public final int flags1;
    public final int flags2;

    /**
     * The eleven non-flag parameters come in the order MomentDetails takes them, so swapping two
     * same-typed callbacks here still compiles but swaps their roles.
     */
    public SurfaceContent(HighlightInboxSession session, StudioUiState uiState, boolean enabled, boolean loading,
                          Function0 onPrimary, Function0 onSecondary, Function0 onTertiary,
                          Function1 onChange, Function1 onSelect, Function0 onDismiss, Function0 onRetry,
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
    public final Object invoke(Object composer, Object intVal) {
        Composer c = (Composer) composer;
        ((Integer) intVal).intValue();
        // For example, flags1 8 becomes 9 before the update, while flags2 8 stays 8.
        int p0 = RecomposeScopeImplKt.updateChangedFlags(this.flags1 | 1);
        int p1 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
        HighlightScreensKt.MomentDetails(this.session, this.uiState, this.enabled, this.loading,
                this.onPrimary, this.onSecondary, this.onTertiary, this.onChange, this.onSelect,
                this.onDismiss, this.onRetry, c, p0, p1);
        return Unit.INSTANCE;
    }
}
