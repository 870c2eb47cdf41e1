/*
 * Defers rendering of EnhancementScreensKt.EnhancementPanel with a stored Integer, a Function0 and
 * a boolean, using the Composer given at invoke time. The VE value 0 and every other value make
 * the identical call, with g0.l.a as the first argument and updateChangedFlags(1) as the flags.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui3.EnhancementScreensKt;

public final class ContentComposable implements Function2 {
    public final int VE;
    public final Integer callback;
    public final boolean listener;
    public final Function0 selectedGifUri;

    /**
     * The fourth int is not kept and the fifth becomes the VE selector. The Integer is stored
     * boxed and passed on without any null check.
     */
    public ContentComposable(Integer num, Function0 callback, boolean z, int i, int i2) {
        this.VE = i2;
        this.callback = num;
        this.selectedGifUri = callback;
        this.listener = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.VE;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                g0.l modifierCompanion = g0.l.a;
                EnhancementScreensKt.EnhancementPanel(modifierCompanion, this.callback, this.selectedGifUri, this.listener, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                g0.l modifierCompanion2 = g0.l.a;
                EnhancementScreensKt.EnhancementPanel(modifierCompanion2, this.callback, this.selectedGifUri, this.listener, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
