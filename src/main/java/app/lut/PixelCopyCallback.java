/*
 * Completion listener for a PixelCopy read of a preview surface. It releases the surface, then
 * posts the copied bitmap to FramePoller.postFrame, or posts null when the copy failed or
 * TextureLutPreview.isStillValid rejects the stored preview state.
 */
package app.lut;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.TextureView;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final Surface surface;
    public final Bitmap bitmap;
    public final TextureLutPreview callback;
    public final long startTime;
    public final TextureView view;
    public final SurfaceTexture texture;
    public final int width;
    public final int height;
    public final long endTime;
    public final long duration;

    public PixelCopyCallback(Surface surface, Bitmap bitmap, TextureLutPreview callback, long startTime, TextureView view, SurfaceTexture texture, int width, int height, long endTime, long duration) {
        this.surface = surface;
        this.bitmap = bitmap;
        this.callback = callback;
        this.startTime = startTime;
        this.view = view;
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.endTime = endTime;
        this.duration = duration;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // The surface is released on every result, before the checks, because the copy has
        // finished with it.
        this.surface.release();
        // 0 is PixelCopy.SUCCESS; the copy is only used while the preview is still current
        if (result == 0 && TextureLutPreview.isStillValid(callback, startTime, view, texture, width, height, endTime)) {
            FramePoller.postFrame(width, height, duration, startTime, endTime, this.bitmap, texture, view, callback);
            return;
        }
        // A failed or stale copy recycles the bitmap and still posts null, so postFrame runs
        // exactly once per callback.
        this.bitmap.recycle();
        FramePoller.postFrame(width, height, duration, startTime, endTime, null, texture, view, callback);
    }
}
