/*
 * Captures the arguments for one settings row. When invoked with a Composer, it passes them
 * unchanged to PresetScreens.SettingsItem with a fixed changed mask and returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda7 implements Function2 {
    public final String label;
    public final boolean enabled;
    public final T6.Callback onFirst;
    public final boolean flagS;
    public final T6.Callback onSecond;
    public final T6.Callback onThird;
    public final c0.ComposableLambda icon;

    public ContentLambda7(String label, boolean enabled, T6.Callback callback, boolean flagS, T6.Callback callback2, T6.Callback callback3, c0.ComposableLambda composableLambda, int i) {
        this.label = label;
        this.enabled = enabled;
        this.onFirst = callback;
        this.flagS = flagS;
        this.onSecond = callback2;
        this.onThird = callback3;
        this.icon = composableLambda;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The changed mask comes from a constant run through updateChangedFlags, not from the
        // incoming second argument, which invoke ignores.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1572865);
        c0.ComposableLambda composableLambda = this.icon;
        // The argument order must match SettingsItem's parameters exactly, because the two
        // booleans and the three callbacks are positional and share types.
        PresetScreens.SettingsItem(this.label, this.enabled, this.onFirst, this.flagS, this.onSecond, this.onThird, composableLambda, composer, changed);
        return Unit.INSTANCE;
    }
}
