/*
 * Suspension frame for TrialEntitlementManager.refreshEntitlement. It holds the manager, a boxed
 * account id that may be null, a timestamp, and the resume result and label. On resume it
 * re-enters refreshEntitlement with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshEntitlementContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public Long accountId;
    public long now;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public RefreshEntitlementContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.refreshEntitlement(this);
    }
}
