/*
 * Wraps a single Function0 and forwards it, with the current Composer, to one of several
 * composables chosen by the mode int given at construction. Modes 0, 1, 4 and 5 go to
 * DismissibleDialog.Content, PreviewOverlays.drawTickedArea, HorizontalItemView.setIndex and
 * ReferralComponents.FigureLabel, each with updateChangedFlags(1). Modes 2 and 3 both go to
 * ContentSections.RecordingResultRow with updateChangedFlags(7), and any other value reaches
 * AppearanceSettings.DimensionLabel, also with 7.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.appearance.AppearanceSettings;
import app.ui3.ContentSections;
import app.ui3.DismissibleDialog;
import app.ui3.PreviewOverlays;
import app.ui3.ReferralComponents;

public final class ComposeActionLambda implements Function2 {
    public final Function0 binding;
    public final int mode;

    /**
     * The first int is not kept and the second becomes mode. The same Function0 instance is passed
     * on every invocation, so each composition receives the same callback object.
     */
    public ComposeActionLambda(int i, int i2, Function0 callback) {
        this.mode = i2;
        this.binding = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                DismissibleDialog.Content(this.binding, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                PreviewOverlays.drawTickedArea(this.binding, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                // Cases 2 and 3 share both the target and the flag value 7, so either mode renders
                // the same row.
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(7);
                ContentSections.RecordingResultRow(this.binding, composer, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(7);
                ContentSections.RecordingResultRow(this.binding, composer, iUpdateChangedFlags4);
                return Unit.INSTANCE;
            case 4:
                int iUpdateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(1);
                HorizontalItemView.setIndex(this.binding, composer, iUpdateChangedFlags5);
                return Unit.INSTANCE;
            case 5:
                int iUpdateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(1);
                ReferralComponents.FigureLabel(this.binding, composer, iUpdateChangedFlags6);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags7 = RecomposeScopeImplKt.updateChangedFlags(7);
                AppearanceSettings.DimensionLabel(this.binding, composer, iUpdateChangedFlags7);
                return Unit.INSTANCE;
        }
    }
}
