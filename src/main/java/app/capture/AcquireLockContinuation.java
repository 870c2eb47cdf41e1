/*
 * Carries a suspended ConnectionDiagnostics.onConnected call across suspension; on resume,
 * invokeSuspend stores the result and calls onConnected again with false and this object as the
 * continuation.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AcquireLockContinuation extends ContinuationImpl {
    public ConnectionDiagnostics lock;
    public boolean force;
    public Object result;
    public int label;
    public final ConnectionDiagnostics owner;

    public AcquireLockContinuation(ConnectionDiagnostics connectionHealth, Continuation continuation1) {
        super(continuation1);
        this.owner = connectionHealth;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The high bit of label marks the call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.owner.onConnected(false, this);
    }
}
