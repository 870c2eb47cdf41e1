/*
 * Captures every argument of one InstallFormScreensKt.ItemCard call. When invoked with a Composer,
 * it makes that call again with the same values and a fixed changed value from
 * updateChangedFlags(385), then returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.InstallFormScreensKt;

public final class CallbackBindingTask implements Function2 {
    public final String name;
    public final String value;
    public final Function1 callback;
    public final boolean flag;
    public final String label;
    public final long delay;
    public final Function0 onSuccess;
    public final Function0 onFailure;

    /**
     * Values are stored in the exact order ItemCard takes them, so invoke forwards them
     * positionally without any casts.
     */
    public CallbackBindingTask(String name, String value, Function1 callback, boolean flag, String label, long delay, Function0 onSuccess, Function0 onFailure, int flags) {
        this.name = name;
        this.value = value;
        this.callback = callback;
        this.flag = flag;
        this.label = label;
        this.delay = delay;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(385);
        InstallFormScreensKt.ItemCard(this.name, this.value, this.callback, this.flag, this.label, this.delay, this.onSuccess, this.onFailure, composer, changed);
        return Unit.INSTANCE;
    }
}
