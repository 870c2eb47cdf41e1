/*
 * Saves the suspended state of CaptureViewModel.requestActivation; on resume it records the
 * result, sets the high bit of label to flag the resume and re-enters requestActivation with null,
 * 0L, null, null and this object.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CaptureViewModel controller;

    public SuspendCallContinuation(CaptureViewModel controller, ContinuationImpl continuation) {
        super(continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        this.result = coroutineScope;
        this.label |= Integer.MIN_VALUE;
        CaptureViewModel controller = this.controller;
        return CaptureViewModel.requestActivation(controller, null, 0L, null, null, this);
    }
}
