/*
 * Handles the end of a PixelCopy into a bitmap. A successful copy becomes an int pixel array that
 * is handed to FrameColorSampler with the capture timing and a follow-up texture request. A failed
 * copy or a stale texture clears the sampler's processing flag instead.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.TextureView;

import app.capture.TaskDispatch;

public final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
  public final int width;
  public final int height;
  public final Bitmap bitmap;
  public final long timeStart;
  public final long timeEnd;
  public final Surface surface;

  public final TextureView textureView;
  public final SurfaceTexture surfaceTexture;
  public final TaskDispatch frameSink;

    public ScreenshotCopyListener(int width, int height, Bitmap bitmap, long timeStart, long timeEnd, Surface surface,
        TextureView textureView, SurfaceTexture surfaceTexture, TaskDispatch frameSink) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.surface = surface;
        this.textureView = textureView;
        this.surfaceTexture = surfaceTexture;
        this.frameSink = frameSink;
    }

  @Override
  public final void onPixelCopyFinished(int copyResult) {
    Bitmap bmp = bitmap;
    Surface copySurface = surface;

    try {
      int width = this.width;
      int height = this.height;
      int[] candidate = null;
      // A copyResult of 0 is PixelCopy.SUCCESS, and the texture must also still be current. For
      // example, a 160 by 90 copy fills a 14400-element array read row by row with stride width.
      if (copyResult == 0 && FrameColorSampler.isTextureCurrent(textureView, surfaceTexture, frameSink)) {
         candidate = new int[width * height];
         bmp.getPixels(candidate, 0, width, 0, 0, width, height);
        FrameColorSampler sampler = FrameColorSampler.instance;
        FrameColorSampler.postBitmap(candidate,
        width,
        height,
        timeStart,
        timeEnd,
        new TextureRequestFunction(textureView, surfaceTexture, frameSink, 2));
         return;
      }
      // This is reached when the copy failed or the texture is no longer current; only this path
      // clears the processing flag.
      FrameColorSampler.processing.set(false);
      return;
    } finally {
      // The pixels are already in the array, so the bitmap is recycled and the surface released on
      // every path, even when an exception escapes.
      bmp.recycle();
      copySurface.release();

    }
  }
}
