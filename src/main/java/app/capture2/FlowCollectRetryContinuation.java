/*
 * Stores the suspended state for the collector's method a. On resumption it keeps the incoming
 * value in result and calls a(null, this) again on that collector.
 */
package app.capture2;

import kotlin.coroutines.Continuation;

public final class FlowCollectRetryContinuation extends Y5.c_2 {

    public Object result;

    public int label;

    public final F1.t collector;

    /**
     * The collector is set once here and is the same object on every re-entry.
     */
    public FlowCollectRetryContinuation(F1.t collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return this.collector.a(null, this);
    }
}
