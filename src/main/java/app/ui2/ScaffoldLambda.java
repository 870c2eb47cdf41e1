package app.ui2;

import app.capture2.CaptureViewModel;
import app.ui3.RecordingComponents;

/**
 * Only the constructor used sets kind. Kind 0 calls RecordingComponents.MainScreen with 3073, and
 * kind 1 calls HighlightUi.RecorderScreen with 1.
 */
public final class ScaffoldLambda implements T6.e_2 {
    public final int kind;
    public final CaptureViewModel host;
    public final T6.a_2 onAction;
    public final g0.o_2 modifier;
    public final boolean enabled;

    public ScaffoldLambda(CaptureViewModel host, T6.a_2 onAction, g0.o_2 modifier, boolean enabled, int changed) {
        this.kind = 0;
        this.host = host;
        this.onAction = onAction;
        this.modifier = modifier;
        this.enabled = enabled;
    }

    /**
     * This differs from the first constructor only by taking enabled before modifier. Swapping
     * those two arguments at a call site switches which screen is shown.
     */
    public ScaffoldLambda(CaptureViewModel host, T6.a_2 onAction, boolean enabled, g0.o_2 modifier, int changed) {
        this.kind = 1;
        this.host = host;
        this.onAction = onAction;
        this.enabled = enabled;
        this.modifier = modifier;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.o_2 composer = (U.o_2) obj;
                ((Number) obj2).intValue();
                RecordingComponents.MainScreen(U.d_2.c0(3073), this.host, this.onAction, composer, this.modifier, this.enabled);
                return E6.s_2.a;
            default:
                U.o_2 composer2 = (U.o_2) obj;
                ((Number) obj2).intValue();
                HighlightUi.RecorderScreen(U.d_2.c0(1), this.host, this.onAction, composer2, this.modifier, this.enabled);
                return E6.s_2.a;
        }
    }
}
