/*
 * Receives the int pixel array for a texture frame and forwards it, with the frame size and
 * timing, to FrameColorSampler.postBitmap. It attaches a TextureRequestFunction for the same view,
 * surface texture and sink. A null array or a stale texture clears the sampler's processing flag
 * instead. The mode only changes the request's tag: 0 for mode 0 and 1 for any other mode.
 */
package app.ui2;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.capture.TaskDispatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextureFrameCallback implements Function1 {
  public final int mode;
  public final int width;
  public final int height;
  public final long timeStart;
  public final long timeEnd;
  public final TextureView textureView;
  public final SurfaceTexture surfaceTexture;
  public final TaskDispatch frameSink;

  public TextureFrameCallback(int width, int height, long timeStart, long timeEnd, TextureView textureView,
      SurfaceTexture surfaceTexture, TaskDispatch frameSink, int mode) {
    this.mode = mode;
    this.width = width;
    this.height = height;
    this.timeStart = timeStart;
    this.timeEnd = timeEnd;
    this.textureView = textureView;
    this.surfaceTexture = surfaceTexture;
    this.frameSink = frameSink;
  }

  @Override
  public final Object invoke(Object obj) {
    Unit unit = Unit.INSTANCE;
    TaskDispatch sink = frameSink;
    SurfaceTexture surfaceTexture = this.surfaceTexture;
    TextureView textureView = this.textureView;

    switch (mode) {
        case 0:
        {

            // The argument is cast to int[], so it must be an int array or null, and the null
            // check runs before the texture check.
            int[] pixels = (int[]) obj;
            if (pixels != null && FrameColorSampler.isTextureCurrent(textureView, surfaceTexture,

                sink)) {
                FrameColorSampler sampler = FrameColorSampler.instance;
                FrameColorSampler.postBitmap(pixels,
                width,
                height,
                timeStart,
                timeEnd,
                new TextureRequestFunction(textureView, surfaceTexture, sink, 0));
            } else {
                // The flag is cleared when no pixels arrived or the texture went stale; it is not
                // touched after a successful post.
                FrameColorSampler.processing.set(false);
            }
            return unit;
        }
        default:
        {
            // Any mode other than 0, such as 1 or 5, takes this branch and tags its request with
            // 1.
            int[] pixels = (int[]) obj;
            if (pixels != null && FrameColorSampler.isTextureCurrent(textureView, surfaceTexture, sink))
            {
                FrameColorSampler sampler = FrameColorSampler.instance;
                FrameColorSampler.postBitmap(pixels,
                width,
                height,
                timeStart,
                timeEnd,
                new TextureRequestFunction(textureView, surfaceTexture, sink, 1));

                return unit;
            } else {
                FrameColorSampler.processing.set(false);

            }
            return unit;
        }
    }

  }
}
