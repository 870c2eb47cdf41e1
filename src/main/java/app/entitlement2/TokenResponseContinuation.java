/*
 * Suspension frame for TrialEntitlementManager.handleTokenResponse. It has slots for the manager,
 * an untyped response and api, a timeout and a force-refresh flag next to the resume result and
 * label. On resume it re-enters handleTokenResponse with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenResponseContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public Object response;
    public Object api;
    public long timeoutMillis;
    public boolean forceRefresh;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public TokenResponseContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.handleTokenResponse(null, false, 0L, null, this);
    }
}
