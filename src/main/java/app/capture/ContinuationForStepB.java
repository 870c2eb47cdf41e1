/*
 * Resume point for StageCollector.emit: invokeSuspend saves the incoming result, raises the high
 * bit of label to mark a resume, and calls emit on the parent again with a null value.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForStepB extends ContinuationImpl {
    public Object result;
    public int label;
    public final StageCollector parent;

    public ContinuationForStepB(StageCollector stageCollector, Continuation continuation) {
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
