/*
 * Flow that collects a StateFlow through a StageCollector tagged with this flow's index. Each
 * collect wraps the given downstream collector and delegates to upstream.collect with the same
 * continuation.
 */
package app.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class TransformingFlow implements Flow {
    public final StateFlow upstream;
    public final int index;

    public TransformingFlow(StateFlow upstream, int index) {
        this.index = index;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Indexes 0, 1 and 2 pass through unchanged; any other value, such as 7 or -1, builds a
        // StageCollector with 3.
        switch (this.index) {
            case 0:
                flowCollector = new StageCollector(flowCollector, 0);
                Object collect = this.upstream.collect(flowCollector, continuation);
                // COROUTINE_SUSPENDED must be returned as is so the caller suspends; any other
                // upstream result is replaced with Unit.
                return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
            case 1:
                flowCollector = new StageCollector(flowCollector, 1);
                collect = this.upstream.collect(flowCollector, continuation);
                return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
            case 2:
                flowCollector = new StageCollector(flowCollector, 2);
                collect = this.upstream.collect(flowCollector, continuation);
                return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
            default:
                flowCollector = new StageCollector(flowCollector, 3);
                collect = this.upstream.collect(flowCollector, continuation);
                return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
        }
    }
}
