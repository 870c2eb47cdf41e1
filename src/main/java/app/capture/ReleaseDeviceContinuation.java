/*
 * Continuation that, once resumed, records the result and calls CaptureViewModel.releaseDevice
 * again with itself as the continuation.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class ReleaseDeviceContinuation extends ContinuationImpl {
    public Object current;
    public Object next;
    public Object previous;
    public Object element;
    public String text;

    public boolean active;

    public boolean done;

    public long timestamp;

    public Object result;

    public int label;
    public final CaptureViewModel owner;

    public ReleaseDeviceContinuation(CaptureViewModel captureViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The flag argument is fixed at false on every re-entry, and label has its sign bit set
        // before the call.
        return CaptureViewModel.releaseDevice(this.owner, false, this);
    }
}
