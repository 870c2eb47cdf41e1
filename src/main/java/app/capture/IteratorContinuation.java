/*
 * Saves the suspended state of CaptureViewModel.cancelQueuedJobs, including an iterator field; on
 * resume it records the result, sets the high bit of label and re-enters cancelQueuedJobs with
 * this object.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IteratorContinuation extends ContinuationImpl {
    public Iterator iterator;
    public Object result;
    public int label;
    public final CaptureViewModel controller;

    public IteratorContinuation(CaptureViewModel controller, ContinuationImpl continuation1) {
        super(continuation1);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return CaptureViewModel.cancelQueuedJobs(this.controller, this);
    }
}
