package androidx.camera.core.processing;

import preview.Debouncer;

import android.graphics.SurfaceTexture;
import android.util.Log;

import app.capture.CaptureTask;
import app.capture.FileLogger;
import uvc.RecoveryGate;
import uvc.UvcEngine;
import app.enhance.DeviceRecord;
import app.lut.ColorPreviewRenderer;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.widget.AspectRatioSurfaceView;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;

import auth.AuthCallback;

import render.Renderer;

public final class j_2 implements Runnable {
    public final int g;
    public final Object s;
    public final int i;
    public final int n;

    /**
     * Parameters arrive as first, second, kind, target, which is not the field order. Swapping the
     * two ints swaps width and height in the size branches.
     */
    public j_2(int first, int second, int kind, Object target) {
        this.g = kind;
        this.s = target;
        this.i = first;
        this.n = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final AuthCallback authCallback;
        final MultiCameraClient multiCameraClient;
        int kind = this.g;
        Object target = this.s;
        int second = this.n;
        int first = this.i;
        switch (kind) {
            case 0:
                SurfaceEdge.c((SurfaceEdge) target, first, second);
                return;
            case 1:
                AspectRatioSurfaceView.a((AspectRatioSurfaceView) target, first, second);
                return;
            case 2:
                AspectRatioTextureView.b((AspectRatioTextureView) target, first, second);
                return;
            case 3:
                ((Renderer) ((Debouncer) target).renderer).enhancementState.resize(first, second);
                return;
            case 4:
                UvcEngine uvcEngine = (UvcEngine) target;
                final int failureCount = this.i;
                int attempt = this.n;
                // Only rebuild for the failure this task was scheduled for.
                if (uvcEngine.failureCount != failureCount || !uvcEngine.discoveryAllowed) {
                    // The rebuild is also skipped once discovery is disallowed, even when the
                    // failure count matches.
                    return;
                }
                RecoveryGate recoveryGate = uvcEngine.recoveryGate;
                // The gate is cleared under its own monitor before initialize runs, so the rebuild
                // never starts with the gate still active.
                synchronized (recoveryGate) {
                    recoveryGate.active = false;
                }
                try {
                    Log.i("UvcEngine", "Rebuilding AUSBC client after worker failure attempt=" + attempt);
                    uvcEngine.initialize();
                    return;
                } catch (Exception e) {
                    Log.e("UvcEngine", "AUSBC client rebuild failed attempt=" + attempt + ": " + e.getMessage(), e);
                    FileLogger.INSTANCE.error("UvcEngine", "AUSBC client rebuild failed attempt=" + attempt + ": " + e.getMessage());
                    // On failure, both generation counters advance and the owner token drops to 0,
                    // so anything still holding the previous values no longer matches.
                    uvcEngine.generationCounter.incrementAndGet();
                    synchronized (uvcEngine.lock) {
                        uvcEngine.discoveryGeneration.incrementAndGet();
                        uvcEngine.ownerToken.set(0);
                        authCallback = uvcEngine.lifecycleScope;
                        // The client is read and nulled in the same locked block. After this,
                        // other holders of uvcEngine.lock see null instead of the failed client.
                        multiCameraClient = uvcEngine.multiCameraClient;
                        uvcEngine.multiCameraClient = null;
                    }
                    // The hand-off happens after the lock is released and carries the exception
                    // along with the old client.
                    UvcEngine.uvcCamera(authCallback, new CaptureTask(multiCameraClient, uvcEngine, e, 7));
                    return;
                }
            case 5:
                DeviceRecord deviceRecord = (DeviceRecord) target;
                // A released record ignores late size updates.
                if (deviceRecord.released) {
                    return;
                }
                // The size is stored before the texture check, so it is kept even while no
                // SurfaceTexture exists.
                deviceRecord.width = first;
                deviceRecord.height = second;
                SurfaceTexture surfaceTexture = deviceRecord.surfaceTexture;
                if (surfaceTexture == null) {
                    return;
                }
                surfaceTexture.setDefaultBufferSize(first, second);
                return;
            default:
                ColorPreviewRenderer colorPreviewRenderer = (ColorPreviewRenderer) target;
                int width = this.i;
                int height = this.n;
                // A paused renderer ignores resizes, and zero or negative sizes are dropped. For
                // example, 0x720 changes nothing.
                if (colorPreviewRenderer.paused || width <= 0 || height <= 0) {
                    return;
                }
                colorPreviewRenderer.targetWidth = width;
                colorPreviewRenderer.targetHeight = height;
                SurfaceTexture cameraTexture = colorPreviewRenderer.cameraTexture;
                if (cameraTexture == null) {
                    return;
                }
                cameraTexture.setDefaultBufferSize(width, height);
                return;
        }
    }
}
