/*
 * Suspension frame for ReferralFrameReporter.reportFirstFrameIfEligible, with an account id and a
 * reporter slot next to the resume result and label. On resume it re-enters that method with
 * itself.
 */
package app.entitlement2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirstFrameReportContinuation extends ContinuationImpl {
    public String accountId;
    public Object result;
    public ReferralFrameReporter reporter;
    public int label;
    public final ReferralFrameReporter owner;

    public FirstFrameReportContinuation(ReferralFrameReporter referralFrameReporter, ContinuationImpl continuation) {
        super(continuation);
        this.owner = referralFrameReporter;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.reportFirstFrameIfEligible(this);
    }
}
