/*
 * Resume state for CaptureViewModel.verifyAccount. On resume it stores the outcome, sets the
 * resumed flag on label and calls verifyAccount again with itself as the continuation.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryingCall extends ContinuationImpl {
    public Object result;
    public int label;
    public final CaptureViewModel host;

    public RetryingCall(CaptureViewModel captureViewModel, Continuation continuation) {
        super(continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.verifyAccount(this);
    }
}
