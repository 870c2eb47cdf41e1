package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import T6.e_2;
import U.o_2;
import app.appearance.PreviewStyle;
import app.capture2.CaptureViewModel;
import app.ui3.DialogContent;

public final class ScreenContent2 implements e_2 {
    public final a_2 onDismiss;
    public final c_2 onChange;
    public final a_2 onAction;
    public final boolean enabled;
    public final CaptureViewModel viewModel;
    public final PreviewStyle style;

    /**
     * Parameter order matches ThemeOptionsPanel: callback becomes onAction and callback2 becomes
     * onDismiss, so swapping them swaps the two actions.
     */
    public ScreenContent2(CaptureViewModel viewModel, PreviewStyle previewStyle, c_2 consumer2, a_2 callback, a_2 callback2, boolean z) {
        this.viewModel = viewModel;
        this.style = previewStyle;
        this.onChange = consumer2;
        this.onAction = callback;
        this.onDismiss = callback2;
        this.enabled = z;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        o_2 composer = (o_2) obj;
        // If the low two bits of the second argument are 2 and composer.E() is true, composer.T()
        // runs instead of drawing.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.E()) {
            composer.T();
        } else {
            PreviewStyle previewStyle = this.style;
            a_2 callback = this.onDismiss;
            boolean z = this.enabled;
            DialogContent.ThemeOptionsPanel(this.viewModel, previewStyle, this.onChange, this.onAction, callback, z, composer, 0);
        }
        return s_2.a;
    }
}
