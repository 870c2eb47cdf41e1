/*
 * Resume point for StageCollector.emit: invokeSuspend keeps the incoming result, sets the high bit
 * of label to flag a resume, and re-enters emit on the parent with a null value.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForStepD extends ContinuationImpl {
    public Object result;
    public int label;
    public final StageCollector parent;

    public ContinuationForStepD(StageCollector stageCollector, Continuation continuation) {
        super(continuation);
        this.parent = stageCollector;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        this.result = coroutineScope;
        this.label |= Integer.MIN_VALUE;
        return this.parent.emit(null, this);
    }
}
