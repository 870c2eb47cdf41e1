/*
 * Defers one of four CameraUvcStrategy operations to whichever thread runs the task. Modes 0, 1
 * and 2 select three helpers and every other value the fourth, each given only the stored
 * strategy, so the mode fixed at construction decides the operation.
 */
package com.jiangdg.ausbc.camera;

public final class CameraUvcStrategyTask implements Runnable {

    public final int mode;
    public final CameraUvcStrategy strategy;

    public CameraUvcStrategyTask(CameraUvcStrategy cameraUvcStrategy, int i) {
        mode = i;
        strategy = cameraUvcStrategy;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CameraUvcStrategy.b(strategy);
                return;
            case 1:
                CameraUvcStrategy.a(strategy);
                return;
            case 2:
                CameraUvcStrategy.c(strategy);
                return;
            default:
                CameraUvcStrategy.e(strategy);
                return;
        }
    }
}
