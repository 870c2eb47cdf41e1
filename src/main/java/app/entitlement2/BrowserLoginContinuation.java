/*
 * Suspension frame for TrialEntitlementManager.startBrowserLogin. It has slots for the manager, a
 * PKCE pair, a login hint and a timeout next to the resume result and state label. On resume it
 * re-enters startBrowserLogin with itself as the continuation.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BrowserLoginContinuation extends ContinuationImpl {
    public TrialEntitlementManager manager;
    public PkcePair pkce;
    public String loginHint;
    public long timeoutMillis;
    public Object result;
    public int label;
    public final TrialEntitlementManager service;

    public BrowserLoginContinuation(TrialEntitlementManager trialEntitlementManager, ContinuationImpl continuation) {
        super(continuation);
        this.service = trialEntitlementManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit lets the re-entered method see a resumed frame instead of a new
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.service.startBrowserLogin(null, false, this);
    }
}
