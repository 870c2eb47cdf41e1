/*
 * Resumption frame for CaptureViewModel.collectEngineState that saves nothing beyond result and
 * label.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CaptureViewModel this$0;

    public StepContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the sign bit, keeping the lower bits of label, before
        // collectEngineState is re-entered with this frame.
        this.label |= Integer.MIN_VALUE;
        // Returns the result of collectEngineState, which may be the suspension marker.
        return this.this$0.collectEngineState(this);
    }
}
