/*
 * No-argument action whose variant decides what it sends to the callback: a fixed ratio string
 * after clearing the shared boolean state, or the inverse of that state.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AspectRatioSelector implements Function0 {
    public final MutableState state;
    public final int variant;
    public final Function1 callback;

    public AspectRatioSelector(int i, Function1 consumer2, MutableState mutableState) {
        this.variant = i;
        this.callback = consumer2;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function1 consumer2 = this.callback;
        MutableState mutableState = this.state;
        // Variants 0 and 1 write false and then send 16:9 or 9:16. Any other variant sends the
        // negated Boolean and leaves the state unchanged, so the callback gets either a String or
        // a Boolean. A null state throws NullPointerException on unboxing.
        switch (this.variant) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                consumer2.invoke("16:9");
                return unit;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                consumer2.invoke("9:16");
                return unit;
            default:
                consumer2.invoke(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
        }
    }
}
