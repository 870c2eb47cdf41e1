/*
 * Zero-argument callback that copies the first element of a Pair into a MutableState; for Pair(x,
 * y) the state becomes x.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StringValueUpdater implements Function0 {
    public final int index;
    public final Pair item;
    public final MutableState state;

    public StringValueUpdater(Pair item, MutableState state, int index) {
        this.index = index;
        this.item = item;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit u = Unit.INSTANCE;
        MutableState state = this.state;
        Pair item = this.item;
        // Both branches run the same steps, so index does not change the outcome. The cast throws
        // ClassCastException before the write if the first element is a non-String. A null first
        // element passes the cast and sets the state to null.
        switch (this.index) {
            case 0: {
                String value = (String) item.getFirst();
                List sortOrder = FilterPanelKt.sortOrder;
                state.setValue(value);
                return u;
            }
            default: {
                String value = (String) item.getFirst();
                List sortOrder = FilterPanelKt.sortOrder;
                state.setValue(value);
                return u;
            }
        }
    }
}
