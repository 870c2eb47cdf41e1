/*
 * Wraps a call into Camera1Strategy as a Runnable, so the work happens on the thread that executes
 * the task. Mode 0 runs one static helper on the stored strategy and every other value runs the
 * other.
 */
package com.jiangdg.ausbc.camera;

public final class Camera1StrategyTask implements Runnable {

    public final int mode;
    public final Camera1Strategy strategy;

    public Camera1StrategyTask(Camera1Strategy camera1Strategy, int i) {
        mode = i;
        strategy = camera1Strategy;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Camera1Strategy.c(strategy);
                return;
            default:
                Camera1Strategy.a(strategy);
                return;
        }
    }
}
