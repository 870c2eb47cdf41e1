/*
 * Stateless flow collector that ignores each emitted long and calls
 * HighlightAutoSlicer.notifyPending once per emission.
 */
package app.capture3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class CounterResetAction implements FlowCollector {
    public static final CounterResetAction INSTANCE = new CounterResetAction();

    public final Object emit(final long revision, Continuation<? super Unit> continuation) {
        HighlightAutoSlicer.notifyPending();
        return Unit.INSTANCE;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // This generic entry point unboxes through Number, so any boxed numeric type works and a
        // non-number throws ClassCastException.
        return this.emit(((Number)value).longValue(), continuation);
    }
}
