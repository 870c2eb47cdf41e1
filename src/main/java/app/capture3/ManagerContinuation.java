/*
 * Continuation state for its owner's suspending awaitDrained method: it keeps the resumed result,
 * a label and a saved capture from one suspension to the next.
 */
package app.capture3;

public final class ManagerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final Camera2UvcCapture owner;
    public Object result;
    public int label;
    public Camera2UvcCapture savedCapture;

    public ManagerContinuation(Camera2UvcCapture vVar, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = vVar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the result and sets the sign bit of label, then passes this same object back to
        // awaitDrained to resume.
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitDrained(this);
    }
}
