/*
 * Keeps the suspended state of CaptureViewModel.retryAfterDelay for its controller; on resume it
 * saves the incoming result, sets the high bit of label to mark the resume, and calls
 * retryAfterDelay again with 0L, null and this object.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class ContinuationForF extends ContinuationImpl {
    public CaptureViewModel pendingController;
    public Function1 block;
    public Object result;
    public int label;
    public final CaptureViewModel controller;

    public ContinuationForF(CaptureViewModel controller, ContinuationImpl continuation) {
        super(continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        this.result = coroutineScope;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.retryAfterDelay(this.controller, 0L, null, this);
    }
}
