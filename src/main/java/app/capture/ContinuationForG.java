/*
 * Keeps the suspended state of CaptureViewModel.runWithTimeout; invokeSuspend saves the resumed
 * result, sets the high bit of label to mark the resume and calls runWithTimeout again with null,
 * 0L and this object as continuation.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForG extends ContinuationImpl {
    public CaptureViewModel pendingController;
    public d7.B_2 flow;
    public Object result;
    public int label;
    public final CaptureViewModel controller;

    public ContinuationForG(CaptureViewModel controller, ContinuationImpl continuation) {
        super(continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        this.result = coroutineScope;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.runWithTimeout(this.controller, null, 0L, this);
    }
}
