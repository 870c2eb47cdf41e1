/*
 * Suspension frame for TrialEntitlementManager.handleAuthCallback. When the coroutine resumes, it
 * records the outcome in result and calls that method again with itself, so the method can
 * continue from the state held in label.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthCallbackContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public AuthCallbackContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this frame as a resumption rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.service.handleAuthCallback(null, null, this);
    }
}
