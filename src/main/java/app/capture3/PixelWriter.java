/*
 * Receives an int array of colors, or null, and writes it into bitmap, then tells callback whether
 * it did. The session token, recorder, surface and timestamp captured at construction go to
 * CaptureEngineManager.isStreamHealthy, so the write happens only when that check passes at
 * delivery time.
 */
package app.capture3;

import android.graphics.Bitmap;
import android.view.Surface;

public final class PixelWriter implements kotlin.jvm.functions.Function1 {
    /**
     * Every kind runs the same check-and-copy steps, so this value does not change the result.
     */
    public final int kind;
    public final Bitmap bitmap;
    public final long sessionToken;
    public final kotlin.jvm.functions.Function1 callback;
    public final CaptureEngineManager controller;
    public final long timestamp;
    public final CameraSession recorder;
    public final Surface surface;

    public PixelWriter(Bitmap bitmap, kotlin.jvm.functions.Function1 callback, CaptureEngineManager captureEngineManager, long j, CameraSession cameraSession, Surface surface, long j2, int i) {
        this.kind = i;
        this.bitmap = bitmap;
        this.callback = callback;
        this.controller = captureEngineManager;
        this.sessionToken = j;
        this.recorder = cameraSession;
        this.surface = surface;
        this.timestamp = j2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int[] iArr = (int[]) obj;
                Boolean bool = Boolean.FALSE;
                Bitmap bitmap = this.bitmap;
                // Conditions short-circuit in order: a null array skips the health check, and the
                // recycled test guards setPixels, which throws IllegalStateException on a recycled
                // bitmap.
                if (iArr != null && CaptureEngineManager.isStreamHealthy(this.controller, this.sessionToken, this.recorder, this.surface, this.timestamp) && !bitmap.isRecycled()) {
                    // Stride equals the bitmap width and the whole bitmap is written, so the array
                    // needs at least width times height entries. A 1920x1080 bitmap needs
                    // 2,073,600 ints, and a shorter array throws ArrayIndexOutOfBoundsException.
                    bitmap.setPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bool = Boolean.TRUE;
                }
                // Reached for both outcomes unless setPixels throws, so the caller gets one answer
                // per delivery.
                this.callback.invoke(bool);
                return kotlin.Unit.INSTANCE;
            case 1:
                int[] iArr2 = (int[]) obj;
                Boolean bool2 = Boolean.FALSE;
                Bitmap bitmap2 = this.bitmap;
                if (iArr2 != null && CaptureEngineManager.isStreamHealthy(this.controller, this.sessionToken, this.recorder, this.surface, this.timestamp) && !bitmap2.isRecycled()) {
                    bitmap2.setPixels(iArr2, 0, bitmap2.getWidth(), 0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                    bool2 = Boolean.TRUE;
                }
                this.callback.invoke(bool2);
                return kotlin.Unit.INSTANCE;
            default:
                int[] iArr3 = (int[]) obj;
                Boolean bool3 = Boolean.FALSE;
                Bitmap bitmap3 = this.bitmap;
                if (iArr3 != null && CaptureEngineManager.isStreamHealthy(this.controller, this.sessionToken, this.recorder, this.surface, this.timestamp) && !bitmap3.isRecycled()) {
                    bitmap3.setPixels(iArr3, 0, bitmap3.getWidth(), 0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                    bool3 = Boolean.TRUE;
                }
                this.callback.invoke(bool3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
