/*
 * Builds a new object on each invoke: kind 0 creates a Camera2UvcCapture for the controller's
 * context, and any other kind creates a Handler.
 */
package app.capture3;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CaptureEngineManager controller;

    public WorkerProvider(CaptureEngineManager captureEngineManager, int i) {
        this.kind = i;
        this.controller = captureEngineManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new Camera2UvcCapture(this.controller.context, false);
            default:
                // Every Handler built here shares the one looper of the thread held in
                // handlerThreadLazy.
                return new Handler(((HandlerThread) this.controller.handlerThreadLazy.getValue()).getLooper());
        }
    }
}
