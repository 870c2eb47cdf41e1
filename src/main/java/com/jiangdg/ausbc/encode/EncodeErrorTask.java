/*
 * Hands an encoding exception to a capture callback from a posted Runnable, so the error report
 * reaches the callback on the executing thread. Mode 0 passes the callback and exception to one
 * AACEncodeProcessor helper, and any other value to a second.
 */
package com.jiangdg.ausbc.encode;

import com.jiangdg.ausbc.callback.ICaptureCallBack;

public final class EncodeErrorTask implements Runnable {

    public final int mode;
    public final ICaptureCallBack callback;
    public final Exception error;

    public EncodeErrorTask(ICaptureCallBack iCaptureCallBack, Exception exc, int i) {
        mode = i;
        callback = iCaptureCallBack;
        error = exc;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AACEncodeProcessor.b(callback, error);
                return;
            default:
                AACEncodeProcessor.c(callback, error);
                return;
        }
    }
}
