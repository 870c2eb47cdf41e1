/*
 * Holds the captured arguments for one of two composable calls and replays them when invoked with
 * a Composer. The constructor that is used sets mode. Each constructor fills the same generic
 * fields with different types, so invoke casts them back according to mode: mode 0 calls
 * PreviewOverlays.applyPreviewEffects and mode 1 calls FirstRunScreens.FirstRunScaffold. Both
 * paths ignore the second invoke argument and return Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import T6.Callback;
import T6.Consumer2;
import android.content.SharedPreferences;
import c0.ComposableLambda;
import app.ui3.FirstRunScreens;
import app.ui3.PreviewOverlays;

public final class PrefsAndTogglesLambda implements Function2 {
    /**
     * Set to 0 by the SharedPreferences constructor and 1 by the Consumer2 constructor; any value
     * other than 0 takes the FirstRunScaffold branch.
     */
    public final int mode;
    /**
     * Holds SharedPreferences in mode 0 and a Consumer2 in mode 1; secondary and valueW likewise
     * change type with mode.
     */
    public final Object primary;
    public final Object secondary;
    public final boolean enabled;
    public final boolean flagS;
    public final E6.FunctionMarker valueW;
    public final Consumer2 callbackN;
    public final boolean flagT;

    public PrefsAndTogglesLambda(SharedPreferences sharedPreferences, GuideConfiguration guideConfiguration, boolean enabled, boolean flagS, Callback callback, Consumer2 consumer2, boolean flagT, int i) {
        this.mode = 0;
        this.primary = sharedPreferences;
        this.secondary = guideConfiguration;
        this.enabled = enabled;
        this.flagS = flagS;
        this.valueW = callback;
        this.callbackN = consumer2;
        this.flagT = flagT;
    }

    public PrefsAndTogglesLambda(boolean enabled, Consumer2 consumer2, boolean flagS, Consumer2 consumer22, boolean flagT, Consumer2 consumer23, ComposableLambda composableLambda, int i) {
        this.mode = 1;
        this.enabled = enabled;
        this.callbackN = consumer2;
        this.flagS = flagS;
        this.primary = consumer22;
        this.flagT = flagT;
        this.secondary = consumer23;
        this.valueW = composableLambda;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        int changed;
        // The casts below only succeed for the field types set by the matching constructor, so
        // adding a mode needs both a constructor and a branch that agree on types.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                changed = RecomposeScopeImplKt.updateChangedFlags(1794049);
                PreviewOverlays.applyPreviewEffects((SharedPreferences) this.primary, (GuideConfiguration) this.secondary, this.enabled, this.flagS, (Callback) this.valueW, this.callbackN, this.flagT, composer, changed);
                break;
            default:
                Composer composer2 = (Composer) obj;
                changed = RecomposeScopeImplKt.updateChangedFlags(1772593);
                ComposableLambda composableLambda = (ComposableLambda) this.valueW;
                FirstRunScreens.FirstRunScaffold(this.enabled, this.callbackN, this.flagS, (Consumer2) this.primary, this.flagT, (Consumer2) this.secondary, composableLambda, composer2, changed);
                break;
        }
        return Unit.INSTANCE;
    }
}
