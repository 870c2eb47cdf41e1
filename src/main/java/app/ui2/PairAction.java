/*
 * Replays one of three composables for Compose using a stored flag and target. Variant 0 renders
 * RecordingComponents.PermissionStatus for a DirectorController, variant 1 renders
 * SwitchRow.ToggleRowContent with a Function1, and any other variant renders CaptureHudKt.HudCard
 * with a ComposableLambdaImpl. The first constructor always selects variant 0; the second takes
 * the variant from its last argument.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.director.DirectorController;
import app.ui3.CaptureHudKt;
import app.ui3.RecordingComponents;
import app.ui3.SwitchRow;

public final class PairAction implements Function2 {
    public final Object target;
    public final int variant;
    public final boolean flag;

    /**
     * The int i parameter is not stored.
     */
    public PairAction(DirectorController directorController, boolean z, int i) {
        this.variant = 0;
        this.target = directorController;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                int c0 = RecomposeScopeImplKt.updateChangedFlags(1);
                RecordingComponents.PermissionStatus((DirectorController) this.target, this.flag, composer, c0);
                return Unit.INSTANCE;
            case 1:
                int c02 = RecomposeScopeImplKt.updateChangedFlags(1);
                // The target field is untyped, so it must hold the type this branch casts to, or a
                // ClassCastException follows. The second constructor stores an E6.c_2 without any
                // check.
                SwitchRow.ToggleRowContent(this.flag, (Function1) this.target, composer, c02);
                return Unit.INSTANCE;
            default:
                // This branch passes 49 to updateChangedFlags where the others pass 1.
                int c03 = RecomposeScopeImplKt.updateChangedFlags(49);
                CaptureHudKt.HudCard(this.flag, (ComposableLambdaImpl) this.target, composer, c03);
                return Unit.INSTANCE;
        }
    }

    public PairAction(boolean z, E6.c_2 function, int i, int i2) {
        this.variant = i2;
        this.flag = z;
        this.target = function;
    }
}
