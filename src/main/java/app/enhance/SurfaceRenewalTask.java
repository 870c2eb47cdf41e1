/*
 * Runnable that replaces the input SurfaceTexture and Surface of a DeviceRecord on the record's
 * own texture id. It tears down the old pair, records a new size, signals a source-switch reset,
 * then builds and registers the new pair. Every outcome is reported by posting a task to the
 * record's handler: a status notice on refusal or failure, or a ReleaseSessionTask carrying the
 * new surface on success.
 */
package app.enhance;

import accessibility.StatusNotifier;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;
import app.callbacks.Callback;
import app.callbacks.Consumer2;
import app.tasks.ReleaseSessionTask;

public final class SurfaceRenewalTask implements Runnable {
    public final DeviceRecord owner;
    public final Callback callback;
    public final int width;
    public final int height;
    public final Consumer2 target;

    public SurfaceRenewalTask(DeviceRecord owner, Callback callback, int width, int height, Consumer2 target) {
        this.owner = owner;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.target = target;
    }

    @Override
    public final void run() {
        DeviceRecord deviceRecord = this.owner;
        Callback callback = this.callback;
        int i = this.width;
        int i2 = this.height;
        Consumer2 consumer2 = this.target;
        // A released record or one with no texture cannot host a new SurfaceTexture, so the run
        // stops and posts status code 5 instead.
        if (deviceRecord.released || deviceRecord.textureId == 0) {
            deviceRecord.handler.post(new StatusNotifier(callback, 5));
            return;
        }
        try {
            EGLDisplay eglDisplay = deviceRecord.eglDisplay;
            EGLSurface eglSurface = deviceRecord.eglSurface;
            // The record's EGL context must be current before the GL-backed objects are released
            // and recreated. Failure throws and ends in the catch below.
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, deviceRecord.eglContext)) {
                throw new IllegalStateException("Check failed.");
            }
            SurfaceTexture surfaceTexture = deviceRecord.surfaceTexture;
            if (surfaceTexture != null) {
                // The listener is detached before release so no frame callback arrives for the old
                // texture.
                surfaceTexture.setOnFrameAvailableListener(null);
            }
            Surface surface = deviceRecord.surface;
            if (surface != null) {
                // The old surface is dropped from the shared surfaceOwners map before release, and
                // the new one is put in below, so the map always points at the live surface.
                DeviceRecord.surfaceOwners.remove(surface);
                surface.release();
            }
            deviceRecord.surface = null;
            SurfaceTexture surfaceTexture2 = deviceRecord.surfaceTexture;
            if (surfaceTexture2 != null) {
                surfaceTexture2.release();
            }
            deviceRecord.surfaceTexture = null;
            // A failure after this point leaves the record with no surface or SurfaceTexture and
            // with ready set to false.
            deviceRecord.ready = false;
            // The stored size is replaced only when both new dimensions are positive. Otherwise
            // the previous size is kept.
            if (i > 0 && i2 > 0) {
                deviceRecord.width = i;
                deviceRecord.height = i2;
            }
            deviceRecord.resetSink.notifyReset(ResetReason.SOURCE_SWITCH);
            SurfaceTexture surfaceTexture3 = new SurfaceTexture(deviceRecord.textureId);
            int i3 = deviceRecord.width;
            // The default buffer size is set only when both stored dimensions are positive.
            if (i3 > 0) {
                int i4 = deviceRecord.height;
                if (i4 > 0) {
                    surfaceTexture3.setDefaultBufferSize(i3, i4);
                }
            }
            // Frame callbacks for the new texture are delivered on frameHandler, not on the
            // handler used for status posts.
            surfaceTexture3.setOnFrameAvailableListener(new FrameListener(deviceRecord, 0), deviceRecord.frameHandler);
            Surface surface2 = new Surface(surfaceTexture3);
            deviceRecord.surfaceTexture = surfaceTexture3;
            deviceRecord.surface = surface2;
            DeviceRecord.surfaceOwners.put(surface2, deviceRecord);
            // The new surface is handed to the consumer by a task on the record's handler, not
            // from this thread.
            deviceRecord.handler.post(new ReleaseSessionTask(deviceRecord, consumer2, surface2, callback, 8));
        } catch (Exception e) {
            Log.e("Gles3EnhancementBridge", "GLES3 input surface renewal failed", e);
            deviceRecord.handler.post(new StatusNotifier(callback, 6));
        }
    }
}
