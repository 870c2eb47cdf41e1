/*
 * Lets CaptureStateHandler.emit resume after suspending: the incoming result is saved, the high
 * bit of label marks the resume, and emit is re-entered with null and this continuation.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForX extends ContinuationImpl {
    public Object result;
    public int label;
    public final CaptureStateHandler owner;

    public ContinuationForX(CaptureStateHandler owner, Continuation continuation1) {
        super(continuation1);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
