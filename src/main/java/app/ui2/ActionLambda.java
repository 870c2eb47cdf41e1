/*
 * Holds a resource id, a Function1 and a Function0, and each invoke passes them with the given
 * Composer to a GestureScreens function: kind 0 calls gestureStepButtons and any other kind calls
 * gesturePagerTablet. Both branches cast the second argument to Number, so a non-Number there
 * throws ClassCastException.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.GestureScreens;

public final class ActionLambda implements Function2 {
    public final int kind;
    public final int resId;
    public final Function1 content;
    public final Function0 action;

    public ActionLambda(int resId, Function1 content, Function0 action, int changed, int kind) {
        this.kind = kind;
        this.resId = resId;
        this.content = content;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Kind 0 passes updateChangedFlags(3073) and the other branch passes
                // updateChangedFlags(1). Both are fixed constants, independent of the
                // constructor's changed argument and of the integer passed in.
                GestureScreens.gestureStepButtons(this.resId, this.content, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(3073));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                GestureScreens.gesturePagerTablet(this.resId, this.content, this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
