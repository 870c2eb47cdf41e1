/*
 * Posts Camera2Strategy work as a Runnable selected by mode. Modes 0, 1 and 2 each call a
 * different static helper on the strategy. Any other value calls a helper on the image-capture
 * state callback class instead, still passing the same strategy.
 */
package com.jiangdg.ausbc.camera;

public final class Camera2StrategyTask implements Runnable {

    public final int mode;
    public final Camera2Strategy strategy;

    public Camera2StrategyTask(Camera2Strategy camera2Strategy, int i) {
        mode = i;
        strategy = camera2Strategy;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Camera2Strategy.d(strategy);
                return;
            case 1:
                Camera2Strategy.c(strategy);
                return;
            case 2:
                Camera2Strategy.h(strategy);
                return;
            default:
                Camera2Strategy$mImageCaptureStateCallBack$1.a(strategy);
                return;
        }
    }
}
