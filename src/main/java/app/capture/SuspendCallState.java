/*
 * Saves the suspended state of CaptureViewModel.loadAccountSession, with a view model field and a
 * text field alongside; on resume it records the result, sets the high bit of label and calls
 * loadAccountSession again with null and this.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallState extends ContinuationImpl {
    public CaptureViewModel pendingViewModel;
    public String pendingText;
    public Object result;
    public int label;
    public final CaptureViewModel owner;

    public SuspendCallState(CaptureViewModel owner, Continuation continuation3) {
        super(continuation3);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadAccountSession(null, this);
    }
}
