/*
 * Captures a title, two booleans, a Modifier, a Function1, a Function0 and flags. Each invoke
 * passes them with the Composer to AdbSettingsScreens.showLabeledField in constructor order. The
 * second argument only has to be a Number, and its value is not passed on.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PresetLambda implements Function2 {
    public final String title;
    public final boolean enabled;
    public final boolean visible;
    public final Modifier modifier;
    public final Function1 content;
    public final Function0 action;
    public final int flags;

    public PresetLambda(String title, boolean enabled, boolean visible, Modifier modifier, Function1 content, Function0 action, int flags) {
        this.title = title;
        this.enabled = enabled;
        this.visible = visible;
        this.modifier = modifier;
        this.content = content;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the flags are altered on the way through: they are ORed with 1 and then given to
        // updateChangedFlags.
        AdbSettingsScreens.showLabeledField(this.title, this.enabled, this.visible, this.modifier, this.content, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
