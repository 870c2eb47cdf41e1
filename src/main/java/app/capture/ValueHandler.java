/*
 * FlowCollector that calls refresh on an InboxViewModel for each emitted value; both index values
 * behave the same.
 */
package app.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ValueHandler implements FlowCollector {
    public final int index;
    public final InboxViewModel owner;

    public ValueHandler(InboxViewModel owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.index) {
            // The long read is discarded; a non-Number value throws ClassCastException and null
            // throws NullPointerException, so refresh runs only for numbers.
            case 0:
                ((Number) value).longValue();
                this.owner.refresh();
                return Unit.INSTANCE;
            default:
                ((Number) value).longValue();
                this.owner.refresh();
                return Unit.INSTANCE;
        }
    }
}
