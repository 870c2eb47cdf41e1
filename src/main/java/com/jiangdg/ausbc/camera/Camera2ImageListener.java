/*
 * Lets one listener class serve two ImageReader callbacks for Camera2Strategy. When an image
 * becomes available, mode 0 forwards the reader to one static helper and any other mode to a
 * second, together with the strategy given at construction.
 */
package com.jiangdg.ausbc.camera;

import android.media.ImageReader;

public final class Camera2ImageListener implements ImageReader.OnImageAvailableListener {

    public final int mode;
    public final Camera2Strategy strategy;

    public Camera2ImageListener(Camera2Strategy camera2Strategy, int i) {
        mode = i;
        strategy = camera2Strategy;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        switch (mode) {
            case 0:
                Camera2Strategy.f(strategy, imageReader);
                return;
            default:
                Camera2Strategy.e(strategy, imageReader);
                return;
        }
    }
}
