/*
 * Frame-available listener that dispatches on kind. Kinds 0 and 1 call refresh(true, null) on a
 * DeviceRecord, and any other kind sets a FrameFlag's ready flag to true.
 */
package app.enhance;

import android.graphics.SurfaceTexture;

import app.frame.FrameFlag;

public final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    @Override public void onFrameAvailable(SurfaceTexture texture) {
    switch (kind) {
            case 0: {
        ((DeviceRecord) target).refresh(true, null);
                break;
            }
            case 1: {
        ((DeviceRecord) target).refresh(true, null);
                break;
            }
            default: {
        ((FrameFlag) target).ready.set(true);
                break;
            }
        }}

    public FrameListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;

    /**
     * Its runtime type must match kind: DeviceRecord for 0 and 1, FrameFlag otherwise, or the cast
     * in onFrameAvailable throws ClassCastException.
     */
    public final Object target;
}
