/*
 * Lets StageCollector.emit continue after suspending: the incoming result is saved, the high bit
 * of label is raised to mark the resume, and emit is called on the parent with null and this.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForStepC extends ContinuationImpl {
    public Object result;
    public int label;
    public final StageCollector parent;

    public ContinuationForStepC(StageCollector stageCollector, Continuation continuation) {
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
