/*
 * Re-invokes the RecordingStatus composable of RecordingComponents with a captured DirectorState
 * and Modifier, acting as a Function2 of Composer and int. Both kind branches make the same call,
 * pass changed flags of 1 through updateChangedFlags and return Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.director.DirectorState;
import app.ui3.RecordingComponents;

public final class ComposeEventInvoker implements Function2 {
    public final int kind;
    public final Modifier $stateHolder;
    public final DirectorState $config;

    /**
     * The final int is the kind. The DirectorState lands in $config and the Modifier in
     * $stateHolder.
     */
    public ComposeEventInvoker(DirectorState directorState, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.$config = directorState;
        this.$stateHolder = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // The cast happens before the switch, so a non-Composer first argument throws
        // ClassCastException whatever the kind.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                RecordingComponents.RecordingStatus(this.$config, this.$stateHolder, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                RecordingComponents.RecordingStatus(this.$config, this.$stateHolder, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
