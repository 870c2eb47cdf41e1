package app.ui2;

import app.appearance.AppearanceSettings;
import app.ui3.ContentSections;
import app.ui3.DismissibleDialog;
import app.ui3.PreviewOverlays;
import app.ui3.ReferralComponents;

/**
 * Composable lambda whose mode picks one of several content functions. Every function is given the
 * same binding callback.
 */
public final class ComposeActionLambda implements T6.e_2 {
    public final T6.a_2 binding;
    public final int mode;

    /**
     * The first argument is not stored; only mode and the callback are kept.
     */
    public ComposeActionLambda(int i, int i2, T6.a_2 callback) {
        this.mode = i2;
        this.binding = callback;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.mode;
        // The second argument must be a Number, or the cast throws.
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Modes 2 and 3 both render RecordingResultRow. They and the default pass 7 to c0, while
        // the other modes pass 1. Any mode above 5 renders DimensionLabel.
        switch (i) {
            case 0:
                int iUpdateChangedFlags = U.d_2.c0(1);
                DismissibleDialog.Content(this.binding, composer, iUpdateChangedFlags);
                return E6.s_2.a;
            case 1:
                int iUpdateChangedFlags2 = U.d_2.c0(1);
                PreviewOverlays.drawTickedArea(this.binding, composer, iUpdateChangedFlags2);
                return E6.s_2.a;
            case 2:
                int iUpdateChangedFlags3 = U.d_2.c0(7);
                ContentSections.RecordingResultRow(this.binding, composer, iUpdateChangedFlags3);
                return E6.s_2.a;
            case 3:
                int iUpdateChangedFlags4 = U.d_2.c0(7);
                ContentSections.RecordingResultRow(this.binding, composer, iUpdateChangedFlags4);
                return E6.s_2.a;
            case 4:
                int iUpdateChangedFlags5 = U.d_2.c0(1);
                HorizontalItemView.setIndex(this.binding, composer, iUpdateChangedFlags5);
                return E6.s_2.a;
            case 5:
                int iUpdateChangedFlags6 = U.d_2.c0(1);
                ReferralComponents.FigureLabel(this.binding, composer, iUpdateChangedFlags6);
                return E6.s_2.a;
            default:
                int iUpdateChangedFlags7 = U.d_2.c0(7);
                AppearanceSettings.DimensionLabel(this.binding, composer, iUpdateChangedFlags7);
                return E6.s_2.a;
        }
    }
}
