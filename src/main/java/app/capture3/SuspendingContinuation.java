/*
 * Continuation used by a suspending CaptureEngineManager call. On resume it saves the result, sets
 * the top bit of state and re-enters delegate.resume with itself.
 */
package app.capture3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl
{
    public Object result;
    public int state;
    public CaptureEngineManager owner;
    public final CaptureEngineManager delegate;

    public SuspendingContinuation(final CaptureEngineManager delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return delegate.resume(this);
    }
}
