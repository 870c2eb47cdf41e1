/*
 * Resume state for CaptureViewModel.fetchAccountState, holding a cached view model, a confirm
 * label, a rewarded flag and a seen value beside the outcome and step. On resume it calls
 * fetchAccountState(false, this) on host.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadSettingsState extends ContinuationImpl {
    public CaptureViewModel cached;
    public String confirmLabel;
    public boolean rewarded;
    public long seen;
    public Object result;
    public int label;
    public final CaptureViewModel host;

    public LoadSettingsState(CaptureViewModel captureViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.fetchAccountState(false, this);
    }
}
