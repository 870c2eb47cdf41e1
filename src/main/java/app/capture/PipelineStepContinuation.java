/*
 * Continuation for a suspending call in CaptureEventHandler.handle, holding step, access, the
 * resumed result and a label.
 */
package app.capture;

import kotlin.coroutines.Continuation;

import app.entitlement2.CommercialAccess;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PipelineStepContinuation extends ContinuationImpl {
    public CaptureEventHandler step;

    public CommercialAccess access;

    public Object result;

    public int label;
    public final CaptureEventHandler handler;

    public PipelineStepContinuation(CaptureEventHandler captureEventHandler, Continuation continuation) {
        super(continuation);
        this.handler = captureEventHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed value, sets the sign bit of label, then calls handle with a null
        // first argument and this object as its continuation.
        return this.handler.handle(null, this);
    }
}
