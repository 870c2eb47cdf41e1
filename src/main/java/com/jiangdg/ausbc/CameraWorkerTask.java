/*
 * Packs one of several deferred camera jobs into a Runnable. The mode picks the job, and the four
 * generic fields are reinterpreted as that job's arguments when run() executes on whatever thread
 * the task is posted to. Mode 0 hands a camera request and two ints to a static helper. Mode 1
 * forwards a failure to the UVC engine. Mode 2 reads back a colour preview frame and delivers it
 * to a consumer. Any other mode attaches a surface to the director controller.
 */
package com.jiangdg.ausbc;

import app.result.PanelEntry;
import app.result.ResultUtils;
import app.result.Unit;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.jiangdg.ausbc.camera.bean.CameraRequest;



import kotlin.ResultKt;

import app.capture.FileLogger;
import app.capture3.UvcEngine;

import app.director.DirectorController;
import app.director.DirectorRenderer;

import app.lut.ColorPreviewRenderer;

import app.function.Consumer2;


public final class CameraWorkerTask implements Runnable {

    /**
     * Chooses the branch in run(). Every value other than 0, 1 and 2, including the 3 set by the
     * surface constructor, takes the default branch.
     */
    public final int mode;
    /**
     * state, index, attempt and payload have no fixed meaning: each branch casts them to its own
     * types, so the constructor arguments must match what the chosen mode expects or run() throws
     * ClassCastException.
     */
    public final Object state;
    public final int index;
    public final int attempt;
    public final Object payload;

    public CameraWorkerTask(Object owner, int firstValue, int secondValue, Object argument, int taskMode) {
        mode = taskMode;
        state = owner;
        index = firstValue;
        attempt = secondValue;
        payload = argument;
    }

    /**
     * Builds the surface-attach job. Width and height go into index and attempt, which the default
     * branch reads back as the renderer size.
     */
    public CameraWorkerTask(DirectorController directorController, Surface surface, int width, int height) {
        mode = 3;
        state = directorController;
        payload = surface;
        index = width;
        attempt = height;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MultiCameraClient.ICamera iCamera = (MultiCameraClient.ICamera) payload;
                CameraRequest cameraRequest = (CameraRequest) state;
                MultiCameraClient.ICamera.a(cameraRequest, index, attempt, iCamera);
                return;
            case 1:
                // The UVC engine's worker-failure recovery; its body lives in UvcEngine.recoverWorkerFailure.
                ((UvcEngine) state).recoverWorkerFailure(index, attempt, (Throwable) payload);
                return;
            case 2:
                ColorPreviewRenderer colorPreviewRenderer = (ColorPreviewRenderer) state;
                int width = index;
                int height = attempt;
                Consumer2 consumer2 = (Consumer2) payload;
                int[] pixels = null;
                try {
                    try {
                        boolean isPaused = colorPreviewRenderer.paused;
                        if (!isPaused) {
                            // A frame is read only if one has arrived and it is under 800 ms old.
                            // With lastFrameTime 1000, a clock of 1700 gives a gap of 700 and
                            // passes, while 1900 gives 900, fails, and leaves pixels null.
                            if (colorPreviewRenderer.hasFrame && SystemClock.elapsedRealtime() - colorPreviewRenderer.lastFrameTime < 800) {
                                pixels = colorPreviewRenderer.readPixels(width, height);
                            }
                        }
                    } catch (Exception e) {
                        // Ordinary readback errors are logged and swallowed, so the consumer still
                        // gets an answer, null, below.
                        Log.w("ColorPreview", "Analysis readback failed", e);
                    }
                } catch (Throwable readError) {
                    GLES20.glBindFramebuffer(36160, 0);
                    colorPreviewRenderer.pending.set(false);
                    consumer2.invoke(null);
                    throw readError;
                }
                // Binding 0 returns to the default framebuffer, and clearing pending marks this
                // readback as finished, whether or not pixels were read.
                GLES20.glBindFramebuffer(36160, 0);
                colorPreviewRenderer.pending.set(false);
                consumer2.invoke(pixels);
                return;
            default:
                Surface surface = (Surface) payload;
                DirectorController directorController = (DirectorController) state;
                // The surface and its size are stored before the renderer is touched, so they are
                // kept even when no renderer exists yet.
                directorController.inputSurface = surface;
                int surfaceWidth = index;
                Integer widthValue = Integer.valueOf(surfaceWidth);
                int surfaceHeight = attempt;
                directorController.rendererSize = new PanelEntry(widthValue, Integer.valueOf(surfaceHeight));
                Object result;
                // A missing renderer leaves result null rather than a captured failure. A
                // Throwable from setPreviewSurface is wrapped as a failure value instead of
                // propagating out of run().
                try {
                    DirectorRenderer renderer = directorController.renderer;
                    if (renderer != null) {
                        renderer.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
                        result = Unit.INSTANCE;
                    } else {
                        result = null;
                    }
                } catch (Throwable setupError) {
                    result = ResultKt.createFailure(setupError);
                }
                // A captured failure shows the message given by its resource id; otherwise the
                // method simply returns.
                if (ResultUtils.exceptionOrNull(result) != null) {
                    directorController.showMessage(2131886823);
                    return;
                }
                return;
        }
    }
}
