/*
 * Continuation that, on resume, stores the result, marks label and calls owner.resolveState again.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class ResolveStateContinuation extends ContinuationImpl {
    public Object opaqueRef;
    public String propName;

    public Object result;

    public int label;
    public final CaptureViewModel owner;

    public ResolveStateContinuation(CaptureViewModel captureViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The first argument is null on each re-entry; result and label are set before the call
        // and reach resolveState through this.
        return this.owner.resolveState(null, this);
    }
}
