/*
 * Reports how many bytes a bitmap's pixels take, asking the platform first and, if that call
 * throws, computing width times height times bytes per pixel for its config.
 */
package app.ui3;

import android.graphics.Bitmap;

public abstract class BitmapSizes {
    public static final int getAllocationSize(Bitmap bitmap) {
        int bytesPerPixel;
        // A recycled bitmap has no pixel storage, so it is refused before any size query.
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.getWidth() + " x " + bitmap.getHeight() + "] + " + bitmap.getConfig());
        }
        try {
            return bitmap.getAllocationByteCount();
        } catch (Exception unused) {
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
            Bitmap.Config config = bitmap.getConfig();
            if (config == Bitmap.Config.ALPHA_8) {
                bytesPerPixel = 1;
            } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
                bytesPerPixel = 2;
            } else {
                bytesPerPixel = config == Bitmap.Config.RGBA_F16 ? 8 : 4;
            }
            // Fallback example: a 100 x 50 ARGB_8888 bitmap gives 5000 x 4 = 20000 bytes.
            return pixelCount * bytesPerPixel;
        }
    }
}
