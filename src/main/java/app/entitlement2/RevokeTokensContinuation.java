/*
 * Suspension frame for TrialEntitlementManager.revokeStoredTokens. It has slots for the manager
 * and a DetachedAccountSession beside the resume result and label. On resume it re-enters
 * revokeStoredTokens with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RevokeTokensContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public DetachedAccountSession tokens;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public RevokeTokensContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.revokeStoredTokens(null, this);
    }
}
