/*
 * Queues a call that passes a pair of ints to one of seven kinds of target, so the pair reaches
 * the target on whatever thread runs it. The targets range from a SurfaceEdge and the two
 * aspect-ratio views to the renderer behind a Debouncer and the capture and color classes.
 */
package androidx.camera.core.processing;

import preview.Debouncer;

import android.graphics.SurfaceTexture;
import android.util.Log;

import app.capture3.UvcEngine;
import app.enhance.DeviceRecord;
import app.lut.ColorPreviewRenderer;

import com.jiangdg.ausbc.widget.AspectRatioSurfaceView;
import com.jiangdg.ausbc.widget.AspectRatioTextureView;


import render.Renderer;

public final class j_2 implements Runnable {
    public final int g;
    public final Object s;
    public final int i;
    public final int n;

    /**
     * The kind code is the third parameter, after the two ints and before the target. Swapping it
     * with one of the ints still compiles but sends the call to a different branch.
     */
    public j_2(int first, int second, int kind, Object target) {
        this.g = kind;
        this.s = target;
        this.i = first;
        this.n = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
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
                // The UVC engine's client rebuild after a recovery; its body lives in UvcEngine.rebuildAfterRecovery.
                ((UvcEngine) target).rebuildAfterRecovery(first, second);
                return;
            case 5:
                // The GLES3 bridge's input resize; its body lives in DeviceRecord.resizeInput.
                ((DeviceRecord) target).resizeInput(first, second);
                return;
            default:
                // The color renderer's input resize; its body lives in ColorPreviewRenderer.resizeInput.
                ((ColorPreviewRenderer) target).resizeInput(this.i, this.n);
                return;
        }
    }
}
