/*
 * Holds the suspended state of CaptureViewModel.awaitRecordingAdmission between suspensions. On
 * resumption it stores the value and re-enters that function with this object.
 */
package app.capture2;

import java.io.File;

public final class FileScanContinuation extends Y5.c_2 {

    public Object result;

    public int label;

    public CaptureViewModel savedViewModel;

    public File file;

    public long savedTime;

    public long savedLength;

    public final CaptureViewModel viewModel;

    public FileScanContinuation(CaptureViewModel captureViewModel, Y5.c_2 completion) {
        super(completion);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // The null fills the function's second argument on re-entry.
        return CaptureViewModel.awaitRecordingAdmission(this.viewModel, null, this);
    }
}
