/*
 * Restarts the GuideToggle composable for a captured CaptureViewModel when Compose recomposes this
 * scope; both kind values take the same path.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import app.capture2.CaptureViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GuideToggleLambda implements Function2 {
    public final int $$changed;
    // Selects which composable this instance renders.
    public final int kind;
    public final CaptureViewModel owner;

    public GuideToggleLambda(int i, int i2, CaptureViewModel captureViewModel) {
        this.kind = i2;
        this.owner = captureViewModel;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // The captured flags get their lowest bit set before going through
                // updateChangedFlags, so 6 becomes 7 and the call always carries that bit,
                // whatever the caller's flags were.
                int iC0 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ImageDecoder2.GuideToggle(this.owner, composer, iC0);
                return Unit.INSTANCE;
            default:
                int iC02 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ImageDecoder2.GuideToggle(this.owner, composer, iC02);
                return Unit.INSTANCE;
        }
    }
}
