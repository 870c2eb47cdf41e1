/*
 * Writes Compose MutableState from one of two callbacks. Kind 0 derives a float into flagState,
 * and any other kind stores two Booleans into state and flagState.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class SliderLambda implements Function2 {
    public final int kind;
    public final MutableState state;
    public final MutableState flagState;

    public SliderLambda(MutableState state, MutableState flagState, int kind) {
        this.kind = kind;
        this.state = state;
        this.flagState = flagState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        MutableState flagState = this.flagState;
        MutableState state = this.state;
        switch (this.kind) {
            case 0:
                w0.o_2 change = (w0.o_2) obj;
                l0.c_2 offset = (l0.c_2) obj2;
                float f = l0.c_2.d(change.c);
                List list = FilterPanelKt.sortOrder;
                // The value from l0.c_2.d(change.c) is divided by state's integer and passed with
                // 0.05 and 0.95 to app.android.E5.e; for example, 300 over 1000 gives 0.3. The
                // division is in float, so a state of 0 gives Infinity or NaN and does not throw.
                flagState.setValue(Float.valueOf(app.android.E5.e(f / ((Number) state.getValue()).intValue(), 0.05f, 0.95f)));
                change.a();
                return unit;
            default:
                Boolean first = (Boolean) obj;
                // A null Boolean in either argument throws NullPointerException here, before any
                // state is written.
                first.booleanValue();
                Boolean second = (Boolean) obj2;
                second.booleanValue();
                state.setValue(first);
                flagState.setValue(second);
                return unit;
        }
    }
}
