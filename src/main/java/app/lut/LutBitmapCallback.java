/*
 * Kotlin callback that turns a pixel array read from a TextureView into a Bitmap. It hands that
 * bitmap, with the stored origin, frame times, duration, texture, view and preview, to
 * FramePoller.postFrame. Every field is set once in the constructor and only read in invoke, whose
 * two branches do the same work.
 */
package app.lut;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class LutBitmapCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final int width;
    public final int height;
    public final TextureView view;
    public final TextureLutPreview callback;
    public final long frameTimeA;
    public final long frameTimeB;
    public final SurfaceTexture texture;
    public final int originX;
    public final int originY;
    public final long duration;

    public LutBitmapCallback(int width, int height, TextureView view, TextureLutPreview callback, long frameTimeA, long frameTimeB, SurfaceTexture texture, int originX, int originY, long duration, int kind) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.view = view;
        this.callback = callback;
        this.frameTimeA = frameTimeA;
        this.frameTimeB = frameTimeB;
        this.texture = texture;
        this.originX = originX;
        this.originY = originY;
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be an int array of ARGB colors with at least width times height
                // entries, or Bitmap.createBitmap throws IllegalArgumentException; a null array
                // yields a null bitmap, which is still posted rather than skipped.
                int[] pixels = (int[]) obj;
                Bitmap outBitmap = pixels != null ? Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888) : null;
                FramePoller.postFrame(originX, originY, frameTimeA, frameTimeB, duration, outBitmap, texture, view, callback);
                // Unit is the result that Function1 callers expect from a callback with no value.
                return kotlin.Unit.INSTANCE;
            default:
                int[] otherPixels = (int[]) obj;
                Bitmap outBitmap2 = otherPixels != null ? Bitmap.createBitmap(otherPixels, width, height, Bitmap.Config.ARGB_8888) : null;
                FramePoller.postFrame(originX, originY, frameTimeA, frameTimeB, duration, outBitmap2, texture, view, callback);
                return kotlin.Unit.INSTANCE;
        }
    }
}
