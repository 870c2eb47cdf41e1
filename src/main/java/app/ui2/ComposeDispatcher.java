/*
 * Adapts the ContentPanel composable of RecordingComponents to a Function2 of Composer and int.
 * This lets it be re-invoked with the view model, modifier, enabled flag and two callbacks
 * captured when the object was built. The kind field selects a branch, but all three branches make
 * the same call with changed flags of 1 and return Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import app.ui3.RecordingComponents;

public final class ComposeDispatcher implements Function2 {
    public final int kind;
    public final Modifier $config;
    public final boolean $enabled;
    public final Function0 $onFirst;
    public final Function0 $onSecond;
    public final CaptureViewModel $viewModel;

    /**
     * The final int sets kind. The Modifier goes to $config, and the two Function0 arguments go to
     * $onFirst and $onSecond in that order.
     */
    public ComposeDispatcher(CaptureViewModel captureViewModel, Modifier modifier, boolean z, Function0 callback, Function0 callback2, int i, int i2) {
        this.kind = i2;
        this.$viewModel = captureViewModel;
        this.$config = modifier;
        this.$enabled = z;
        this.$onFirst = callback;
        this.$onSecond = callback2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0, kind 1 and any other value all reach the same ContentPanel call. Each branch
        // casts its first argument to Composer and its second to Number, so a wrong type fails
        // with ClassCastException.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer3, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
