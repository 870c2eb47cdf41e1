/*
 * Turns a PixelCopy completion into one boolean for callback. The copy counts only when PixelCopy
 * reports success and CaptureEngineManager.isStreamHealthy accepts the token, session, preview
 * surface and timestamp captured at request time. Any texture view must also still show the same
 * SurfaceTexture.
 */
package app.capture3;

import android.graphics.SurfaceTexture;
import android.view.PixelCopy;
import android.view.Surface;

import com.jiangdg.ausbc.widget.AspectRatioTextureView;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final kotlin.jvm.functions.Function1 callback;
    public final CaptureEngineManager controller;
    public final long sessionToken;
    public final CameraSession recorder;
    public final AspectRatioTextureView textureView;
    public final SurfaceTexture surfaceTexture;
    public final Surface previewSurface;
    public final Surface bitmapSurface;
    public final long timestamp;

    public PixelCopyListener(kotlin.jvm.functions.Function1 callback, AspectRatioTextureView aspectRatioTextureView, SurfaceTexture surfaceTexture, Surface surface, CaptureEngineManager captureEngineManager, long j, CameraSession cameraSession, Surface surface2, long j2) {
        this.callback = callback;
        this.textureView = aspectRatioTextureView;
        this.surfaceTexture = surfaceTexture;
        this.bitmapSurface = surface;
        this.controller = captureEngineManager;
        this.sessionToken = j;
        this.recorder = cameraSession;
        this.previewSurface = surface2;
        this.timestamp = j2;
    }

    @Override
    public final void onPixelCopyFinished(int i) {
        kotlin.jvm.functions.Function1 consumer2 = this.callback;
        AspectRatioTextureView aspectRatioTextureView = this.textureView;
        Surface surface = this.bitmapSurface;
        try {
            boolean z = false;
            // 0 is PixelCopy.SUCCESS; any error code reports false without running the health
            // check.
            if (i == 0) {
                CaptureEngineManager captureEngineManager = this.controller;
                long j = this.sessionToken;
                CameraSession cameraSession = this.recorder;
                Surface surface2 = this.previewSurface;
                long j2 = this.timestamp;
                // The identity test rejects a view whose texture was replaced while the copy ran;
                // a null view skips it.
                if (CaptureEngineManager.isStreamHealthy(captureEngineManager, j, cameraSession, surface2, j2) && (aspectRatioTextureView == null || aspectRatioTextureView.getSurfaceTexture() == this.surfaceTexture)) {
                    z = true;
                }
            }
            consumer2.invoke(Boolean.valueOf(z));
        } finally {
            // Runs even if the callback throws, but bitmapSurface is released only when a texture
            // view was supplied.
            if (aspectRatioTextureView != null) {
                surface.release();
            }
        }
    }
}
