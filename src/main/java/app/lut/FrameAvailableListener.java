/*
 * Forwards each frame-available event from a SurfaceTexture to ColorPreviewRenderer.renderFrame,
 * so the renderer draws once for each new frame; the kind number picks a switch branch but does
 * not change the result.
 */
package app.lut;

import android.graphics.SurfaceTexture;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final int kind;
    public final ColorPreviewRenderer target;

    public FrameAvailableListener(ColorPreviewRenderer target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Every kind renders the next frame the same way
        switch (this.kind) {
            case 0:
                this.target.renderFrame();
                return;
            default:
                this.target.renderFrame();
                return;
        }
    }
}
