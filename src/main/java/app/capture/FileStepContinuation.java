/*
 * Resumption frame for CaptureViewModel.exportBackup, holding a view model, a session snapshot, a
 * file and one long between calls; on resume it records the incoming result, sets the sign bit of
 * label and re-enters exportBackup with a null argument and this frame.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import app.capture3.SessionSnapshot;
import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileStepContinuation extends ContinuationImpl {
    public CaptureViewModel L$0;
    public SessionSnapshot L$1;
    public File L$2;
    public long J$0;
    public Object result;
    public int label;
    public final CaptureViewModel this$0;

    public FileStepContinuation(CaptureViewModel captureViewModel, ContinuationImpl continuation2) {
        super(continuation2);
        this.this$0 = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.exportBackup(this.this$0, null, this);
    }
}
