/*
 * Restarts one of two composables with the same captured owner, model, content, header, footer and
 * enabled values. The constructor used fixes the mode: the first gives mode 0 and calls
 * DialogContent.previewPanel, and the second gives mode 1 and calls CaptureScreenKt.captureScreen.
 * Neither branch reads changedArg; both pass changed computed from 1 alone.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToolbarContent2 implements Function2 {
    public final int mode;
    public final app.capture2.CaptureViewModel owner;
    public final app.appearance.PreviewStyle model;
    public final Function1 content;
    public final Function0 header;
    /**
     * Typed Object so it can hold either the Function0 of mode 0 or the Function1 of mode 1.
     */
    public final Object footer;
    public final boolean enabled;

    /**
     * The trailing int is not stored. Here footer must be a Function0, because mode 0 casts it to
     * that type.
     */
    public ToolbarContent2(app.capture2.CaptureViewModel owner, app.appearance.PreviewStyle model, Function1 content, Function0 header, Function0 footer, boolean enabled, int unused) {
        this.mode = 0;
        this.owner = owner;
        this.model = model;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.enabled = enabled;
    }

    /**
     * The trailing int is not stored. Here footer must be a Function1, because mode 1 casts it to
     * that type.
     */
    public ToolbarContent2(app.capture2.CaptureViewModel owner, app.appearance.PreviewStyle model, Function1 content, boolean enabled, Function0 header, Function1 footer, int unused) {
        this.mode = 1;
        this.owner = owner;
        this.model = model;
        this.content = content;
        this.enabled = enabled;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        Composer composer = (Composer) composerArg;
        switch (mode) {
            case 0: {
                // Built from 1 alone, so no changed bits from the caller reach previewPanel.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                app.appearance.PreviewStyle model = this.model;
                Function0 footer = (Function0) this.footer;
                boolean enabled = this.enabled;
                // previewPanel receives header and footer before enabled.
                app.ui3.DialogContent.previewPanel(this.owner, model, this.content, this.header, footer, enabled, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                app.appearance.PreviewStyle model = this.model;
                Function0 header = this.header;
                Function1 footer = (Function1) this.footer;
                // captureScreen receives enabled before header and footer, matching the second
                // constructor's parameter order.
                app.firstrun.CaptureScreenKt.captureScreen(this.owner, model, this.content, this.enabled, header, footer, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
