/*
 * Suspension frame for TrialEntitlementManager.startThirdPartyLogin. It has slots for the manager,
 * a provider name, a PKCE pair and a timeout next to the resume result and label. On resume it
 * re-enters startThirdPartyLogin with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThirdPartyLoginContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public String provider;
    public PkcePair pkce;
    public long timeoutMillis;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public ThirdPartyLoginContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.service.startThirdPartyLogin(null, null, this);
    }
}
