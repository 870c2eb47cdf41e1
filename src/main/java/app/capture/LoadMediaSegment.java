/*
 * Resume state for the static CaptureViewModel.refreshProfile, with slots for a view model, a
 * path, a byte length and a time in seconds. On resume it calls refreshProfile for host with
 * placeholder null, 0 and null arguments.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadMediaSegment extends ContinuationImpl {
    public CaptureViewModel correlation;
    public String path;
    public long lengthBytes;
    public long timeSec;
    public Object result;
    public int label;
    public final CaptureViewModel host;

    public LoadMediaSegment(CaptureViewModel captureViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.refreshProfile(this.host, null, 0L, null, this);
    }
}
