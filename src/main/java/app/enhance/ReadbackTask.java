/*
 * Runnable that reads pixels from a DeviceRecord and hands them to a callback. Kind 0 binds the
 * record's FBO at the requested size, attaches a texture and reads analysis pixels. Any other kind
 * reads enhanced pixels directly. The callback runs on every path, receiving null when the record
 * is released, stopped or stale, or when the read throws.
 */
package app.enhance;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;

import app.callback.Consumer2;

public final class ReadbackTask implements Runnable {
    public ReadbackTask(DeviceRecord bridge, int width, int height, Consumer2 callback, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public final int kind;

    public final DeviceRecord bridge;

    public final int width;

    public final int height;

    public final Consumer2 callback;

    @Override public void run() {
    switch (kind) {
            case 0: {
        // pixels stays null unless the guarded read completes, so the callback sees null on every
        // skipped or failed path.
        int[] pixels = null;
                try {
                // Only read back while the bridge saw a frame within the last 800 ms.
                if (!bridge.released && bridge.running
                        && SystemClock.elapsedRealtime() - bridge.readyAtMs < 800L) {
                    FboTarget fbo = bridge.fbo;
                    DeviceRecord.bindFbo(fbo, width, height, GLES20.GL_NEAREST);
                    bridge.attachTexture(fbo.fboId, width, height);
                    pixels = bridge.readAnalysisPixels(width, height);
                }
            } catch (Exception e) {
                Log.w("Gles3EnhancementBridge", "Unenhanced analysis readback failed", e);
            } finally {
                // The finally block unbinds to the default framebuffer 0, clears readbackBusy and
                // then invokes the callback, so the busy flag is already false when the callback
                // runs.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                bridge.readbackBusy.set(false);
                callback.invoke(pixels);
            }
                break;
            }
            default: {
        int[] pixels = null;
                try {
                // Uses the same 800 ms staleness check as kind 0. For example, readyAtMs 1000 and
                // a current time of 1900 give 900 ms, so nothing is read and the callback gets
                // null.
                if (!bridge.released && bridge.running
                        && SystemClock.elapsedRealtime() - bridge.readyAtMs < 800L) {
                    pixels = bridge.readEnhancedPixels(width, height);
                }
            } catch (Exception e) {
                Log.w("Gles3EnhancementBridge", "Enhanced output readback failed", e);
            } finally {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                bridge.readbackBusy.set(false);
                callback.invoke(pixels);
            }
                break;
            }
        }
}}
