/*
 * Restarts one of two composables, chosen by the constructor used. The four-lambda constructor
 * sets mode 0 and calls CustomDialog.dialog; the other sets mode 1 and calls
 * FirstRunScreens.firstRunScreen. count supplies the changed bits with bit 1 set, and flags passes
 * through unchanged as the last argument.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentWrapper implements Function2 {
    public final int mode;
    public final Object first;
    public final Function0 content;
    public final Object state;
    public final E6.c_2 block;
    /**
     * count serves as the caller's changed bits rather than a quantity: it is ORed with 1, so 0
     * becomes 1 and 2 becomes 3, then passed through updateChangedFlags.
     */
    public final int count;
    /**
     * flags goes unchanged as the final argument to either target.
     */
    public final int flags;
    public ScreenContentWrapper(app.capture2.CaptureViewModel first, Function0 content, app.firstrun.OnboardingFlow state, Function0 block, int count, int flags) {
        this.mode = 1;
        this.first = first;
        this.content = content;
        this.state = state;
        // The cast runs at construction, so a Function0 that is not an E6.c_2 throws
        // ClassCastException here, before invoke is ever called.
        this.block = (E6.c_2) block;
        this.count = count;
        this.flags = flags;
    }
    /**
     * Always sets mode 0; content comes first among the parameters, but the dialog call receives
     * it ahead of the three lambdas in the same order.
     */
    public ScreenContentWrapper(Function0 content, ComposableLambdaImpl first, ComposableLambdaImpl state, ComposableLambdaImpl block, int count, int flags) {
        this.mode = 0;
        this.content = content;
        this.first = first;
        this.state = state;
        this.block = block;
        this.count = count;
        this.flags = flags;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = RecomposeScopeImplKt.updateChangedFlags(count | 1);
                // first, state and block are cast back to ComposableLambdaImpl in the order the
                // constructor received them.
                app.ui3.CustomDialog.dialog(content, (ComposableLambdaImpl) first, (ComposableLambdaImpl) state, (ComposableLambdaImpl) block, composer, changed, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = RecomposeScopeImplKt.updateChangedFlags(count | 1);
                // block was stored as E6.c_2, and this cast requires the value passed in as
                // Function0.
                app.ui3.FirstRunScreens.firstRunScreen((app.capture2.CaptureViewModel) first, content, (app.firstrun.OnboardingFlow) state, (Function0) block, composer, changed, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
