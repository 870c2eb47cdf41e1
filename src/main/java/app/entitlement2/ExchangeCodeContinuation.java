/*
 * Suspension frame for TrialEntitlementManager.exchangeCode. It has slots for the manager, a
 * NativeEmailAuthorization, the StoreAccountApi, a force-refresh flag and a timeout next to the
 * resume result and label. On resume it stores the outcome and re-enters exchangeCode with itself
 * as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.NativeEmailAuthorization;
import com.brariria.capturestudio.entitlement.StoreAccountApi;
import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExchangeCodeContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public NativeEmailAuthorization authorization;
    public StoreAccountApi api;
    public boolean forceRefresh;
    public long timeoutMillis;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public ExchangeCodeContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.exchangeCode(null, null, false, 0L, null, this);
    }
}
