/*
 * Suspension frame for TrialEntitlementManager.refreshTokenIfNeeded. It has slots for the manager
 * and a timeout next to the resume result and state label. On resume it re-enters
 * refreshTokenIfNeeded with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshTokenContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public long timeoutMillis;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public RefreshTokenContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.refreshTokenIfNeeded(this);
    }
}
