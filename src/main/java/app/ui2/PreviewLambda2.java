/*
 * Renders one of two composables with a captured g0.l value: kind 0 calls Defaults.Content, and
 * any other kind calls FaqComposables.FaqContent.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import app.ui3.FaqComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreviewLambda2 implements Function2 {
    public final g0.l $modifier;
    // Selects which composable this instance renders.
    public final int kind;

    public PreviewLambda2(g0.l modifier, int i, int i2) {
        this.kind = i2;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                int iC0 = RecomposeScopeImplKt.updateChangedFlags(1);
                Defaults.Content(this.$modifier, composer, iC0);
                return Unit.INSTANCE;
            default:
                int iC02 = RecomposeScopeImplKt.updateChangedFlags(1);
                FaqComposables.FaqContent(this.$modifier, composer, iC02);
                return Unit.INSTANCE;
        }
    }
}
