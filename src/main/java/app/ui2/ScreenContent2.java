/*
 * Draws DialogContent.ThemeOptionsPanel from a stored view model, preview style, three callbacks
 * and an enabled flag, and returns Unit. The draw is left out when Compose reports it can be
 * skipped.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.appearance.PreviewStyle;
import app.capture2.CaptureViewModel;
import app.ui3.DialogContent;

public final class ScreenContent2 implements Function2 {
    public final Function0 onDismiss;
    public final Function1 onChange;
    public final Function0 onAction;
    public final boolean enabled;
    public final CaptureViewModel viewModel;
    public final PreviewStyle style;

    /**
     * Arguments come in the order the panel receives them, so onChange, onAction and onDismiss
     * stay aligned.
     */
    public ScreenContent2(CaptureViewModel viewModel, PreviewStyle previewStyle, Function1 consumer2, Function0 callback, Function0 callback2, boolean z) {
        this.viewModel = viewModel;
        this.style = previewStyle;
        this.onChange = consumer2;
        this.onAction = callback;
        this.onDismiss = callback2;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // If the low two bits of the second argument are 2 and composer.getSkipping() is true, composer.skipToGroupEnd()
        // runs instead of drawing.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            PreviewStyle previewStyle = this.style;
            Function0 callback = this.onDismiss;
            boolean z = this.enabled;
            // The flags passed to the panel are always 0, whatever came in.
            DialogContent.ThemeOptionsPanel(this.viewModel, previewStyle, this.onChange, this.onAction, callback, z, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
