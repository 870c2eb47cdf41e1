package app.ui2;

/**
 * The two constructors differ only in the order of enabled, header and footer. The constructor
 * chosen fixes the mode, and the mode decides how footer is cast.
 */
public final class ToolbarContent2 implements T6.e_2 {
    public final int mode;
    public final app.capture2.CaptureViewModel owner;
    public final app.appearance.PreviewStyle model;
    public final T6.c_2 content;
    public final T6.a_2 header;
    public final E6.c_2 footer;
    public final boolean enabled;

    /**
     * The trailing int is not stored. Here footer must be a T6.a_2, because mode 0 casts it to
     * that type.
     */
    public ToolbarContent2(app.capture2.CaptureViewModel owner, app.appearance.PreviewStyle model, T6.c_2 content, T6.a_2 header, T6.a_2 footer, boolean enabled, int unused) {
        this.mode = 0;
        this.owner = owner;
        this.model = model;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.enabled = enabled;
    }

    /**
     * The trailing int is not stored. Here footer must be a T6.c_2, because mode 1 casts it to
     * that type.
     */
    public ToolbarContent2(app.capture2.CaptureViewModel owner, app.appearance.PreviewStyle model, T6.c_2 content, boolean enabled, T6.a_2 header, T6.c_2 footer, int unused) {
        this.mode = 1;
        this.owner = owner;
        this.model = model;
        this.content = content;
        this.enabled = enabled;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public final Object e(Object composerArg, Object changedArg) {
        int mode = this.mode;
        U.o_2 composer = (U.o_2) composerArg;
        switch (mode) {
            case 0: {
                // changed is always built from 1, whatever changedArg holds.
                int changed = U.d_2.c0(1);
                app.appearance.PreviewStyle model = this.model;
                T6.a_2 footer = (T6.a_2) this.footer;
                boolean enabled = this.enabled;
                app.ui3.DialogContent.previewPanel(this.owner, model, this.content, this.header, footer, enabled, composer, changed);
                return E6.s_2.a;
            }
            default: {
                int changed = U.d_2.c0(1);
                app.appearance.PreviewStyle model = this.model;
                T6.a_2 header = this.header;
                T6.c_2 footer = (T6.c_2) this.footer;
                app.firstrun.CaptureScreenKt.captureScreen(this.owner, model, this.content, this.enabled, header, footer, composer, changed);
                return E6.s_2.a;
            }
        }
    }
}
