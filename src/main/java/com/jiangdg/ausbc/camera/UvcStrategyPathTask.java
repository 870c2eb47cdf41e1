/*
 * Runs a path-carrying CameraUvcStrategy operation later as a Runnable. Mode 0 selects one static
 * helper and any other value another, both receiving the stored strategy and the path string
 * unchanged.
 */
package com.jiangdg.ausbc.camera;

public final class UvcStrategyPathTask implements Runnable {

    public final int mode;
    public final CameraUvcStrategy strategy;
    public final String path;

    public UvcStrategyPathTask(CameraUvcStrategy cameraUvcStrategy, String str, int i) {
        mode = i;
        strategy = cameraUvcStrategy;
        path = str;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CameraUvcStrategy.g(strategy, path);
                return;
            default:
                CameraUvcStrategy.d(strategy, path);
                return;
        }
    }
}
