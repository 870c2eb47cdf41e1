/*
 * Renders a recordings screen or an access screen for a CaptureViewModel with a captured Function0
 * and Modifier. Kinds 0 and 1 call drawRecordingsScreen, while kind 2 and any other value call
 * AccessPanel. The two constructors take the callback and the Modifier in opposite orders but fill
 * the same fields, so both build equal instances from the same arguments.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.Composer;
import app.capture2.CaptureViewModel;
import app.ui3.AccessHelper;
import app.ui3.RecordingsScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecordingActionLambda implements Function2 {
    // Selects which composable this instance renders.
    public final int kind;
    public final CaptureViewModel owner;
    public final Function0 callback;
    public final Modifier state;

    /**
     * Callback-first form; the last integer becomes kind.
     */
    public RecordingActionLambda(CaptureViewModel captureViewModel, Function0 obj, Modifier obj2, int i, int i2) {
        this.kind = i2;
        this.owner = captureViewModel;
        this.callback = obj;
        this.state = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                int iC0 = RecomposeScopeImplKt.updateChangedFlags(1);
                // Each callee takes the flags first, then the view model, callback, Composer and
                // Modifier. The flags are always updateChangedFlags(1), however the lambda was
                // built.
                RecordingsScreenKt.drawRecordingsScreen(iC0, this.owner, this.callback, composer, this.state);
                return Unit.INSTANCE;
            case 1:
                int iC02 = RecomposeScopeImplKt.updateChangedFlags(1);
                RecordingsScreenKt.drawRecordingsScreen(iC02, this.owner, this.callback, composer, this.state);
                return Unit.INSTANCE;
            case 2:
                int iC03 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccessHelper.AccessPanel(iC03, this.owner, this.callback, composer, this.state);
                return Unit.INSTANCE;
            default:
                int iC04 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccessHelper.AccessPanel(iC04, this.owner, this.callback, composer, this.state);
                return Unit.INSTANCE;
        }
    }

    /**
     * Modifier-first form of the constructor above.
     */
    public RecordingActionLambda(CaptureViewModel captureViewModel, Modifier modifier, Function0 callback, int i, int i2) {
        this.kind = i2;
        this.owner = captureViewModel;
        this.state = modifier;
        this.callback = callback;
    }
}
