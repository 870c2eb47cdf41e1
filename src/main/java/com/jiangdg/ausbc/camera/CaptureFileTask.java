/*
 * Defers a capture callback that also needs a file path. Mode 0 hands the callback and path to a
 * CameraUVC helper; mode 1 and every other value go to two different AACEncodeProcessor helpers.
 */
package com.jiangdg.ausbc.camera;

import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.encode.AACEncodeProcessor;

public final class CaptureFileTask implements Runnable {

    public final int mode;
    public final ICaptureCallBack callback;
    /**
     * The path is passed on unchanged; this class neither checks nor opens it.
     */
    public final String path;

    public CaptureFileTask(ICaptureCallBack iCaptureCallBack, String str, int i) {
        mode = i;
        callback = iCaptureCallBack;
        path = str;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CameraUVC.i(callback, path);
                return;
            case 1:
                AACEncodeProcessor.f(callback, path);
                return;
            default:
                AACEncodeProcessor.g(callback, path);
                return;
        }
    }
}
