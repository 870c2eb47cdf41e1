/*
 * Saves the suspended state of CaptureViewModel.prepareMediaCache, with a File field beside result
 * and label; on resume it stores the result, sets the high bit of label and calls
 * prepareMediaCache again with null, null, false and this.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartRecordingContinuation extends ContinuationImpl {
    public File file;
    public Object result;
    public int label;
    public final CaptureViewModel controller;

    public StartRecordingContinuation(CaptureViewModel controller, ContinuationImpl continuation) {
        super(continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        this.result = coroutineScope;
        this.label |= Integer.MIN_VALUE;
        CaptureViewModel controller = this.controller;
        return controller.prepareMediaCache(null, null, false, this);
    }
}
