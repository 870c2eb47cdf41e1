/*
 * Resumption frame for CaptureViewModel.startRecording: its fields carry a view model, a file and
 * three longs between calls, and resuming stores the incoming result, sets the sign bit of label,
 * and calls startRecording again with null, 0L and this frame.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheFileContinuation extends ContinuationImpl {
    public CaptureViewModel L$0;
    public File L$1;
    public long J$0;
    public long J$1;
    public long J$2;
    public Object result;
    public int label;
    public final CaptureViewModel this$0;

    public CacheFileContinuation(CaptureViewModel captureViewModel, ContinuationImpl continuation2) {
        super(continuation2);
        this.this$0 = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.startRecording(this.this$0, null, 0L, this);
    }
}
