/*
 * Delivers a capture-callback notification on the thread that runs this task. Modes 0 to 4 each
 * pass the stored ICaptureCallBack to a different static helper on CameraUVC. Any other value
 * routes it to a helper on AACEncodeProcessor instead, so one task type serves both the camera and
 * the audio encoder.
 */
package com.jiangdg.ausbc.camera;

import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.encode.AACEncodeProcessor;

public final class CaptureCallbackTask implements Runnable {

    public final int mode;
    public final ICaptureCallBack callback;

    public CaptureCallbackTask(ICaptureCallBack iCaptureCallBack, int i) {
        mode = i;
        callback = iCaptureCallBack;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CameraUVC.k(callback);
                return;
            case 1:
                CameraUVC.j(callback);
                return;
            case 2:
                CameraUVC.c(callback);
                return;
            case 3:
                CameraUVC.h(callback);
                return;
            case 4:
                CameraUVC.g(callback);
                return;
            default:
                AACEncodeProcessor.h(callback);
                return;
        }
    }
}
