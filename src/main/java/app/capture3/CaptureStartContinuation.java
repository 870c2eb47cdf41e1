/*
 * Holds the suspended state of WatermarkHelper.finalizeVideo: its fields keep what that call needs
 * across a suspension, and resuming re-enters finalizeVideo with this object.
 */
package app.capture3;

import java.io.File;

public final class CaptureStartContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int state;
    public Object controllerRef;

    public WatermarkHelper pipeline;
    public boolean recording;

    public Object bitmapRef;

    public File outputFile;
    public Object surfaceRef;

    public Object result;

    public final WatermarkHelper starter;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks state as a resume, so finalizeVideo restores the saved fields despite
        // the null arguments.
        this.state |= Integer.MIN_VALUE;
        return this.starter.finalizeVideo(null, null, false, null, this);
    }

    public CaptureStartContinuation(WatermarkHelper starter, kotlin.coroutines.jvm.internal.ContinuationImpl continuation2) {
        super(continuation2);
        this.starter = starter;
    }
}
