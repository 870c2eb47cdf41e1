/*
 * Static pass-through wrappers that each forward to one RenderNode, View or SSLSockets method and
 * keep no state; those platform methods exist from Android API level 29, so callers must check the
 * level before calling.
 */
package app.tls;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.view.View;

import javax.net.ssl.SSLSocket;

public abstract class RenderNodeCompat {

    public static void setScaleY(RenderNode renderNode, float f) {
        renderNode.setScaleY(f);
    }

    public static void setAmbientShadowColor(RenderNode renderNode, int i) {
        renderNode.setAmbientShadowColor(i);
    }

    public static void setAlpha(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    public static void setScaleX(RenderNode renderNode, float f) {
        renderNode.setScaleX(f);
    }

    public static void setPivotX(RenderNode renderNode, float f) {
        renderNode.setPivotX(f);
    }

    public static void setCameraDistance(RenderNode renderNode, float f) {
        renderNode.setCameraDistance(f);
    }

    public static void offsetLeftAndRight(RenderNode renderNode, int i) {
        renderNode.offsetLeftAndRight(i);
    }

    public static void setClipToBounds(RenderNode renderNode, boolean z) {
        renderNode.setClipToBounds(z);
    }

    public static void disallowForceDark(View view) {
        // Always passes false, turning force dark off for this view.
        view.setForceDarkAllowed(false);
    }

    public static void enableSessionTickets(SSLSocket sSLSocket) {
        // Always enables session tickets; this class offers no way to turn them off.
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    public static boolean enableOverlappingRendering(RenderNode renderNode) {
        // Unlike the other setters here, keeps the RenderNode return value, which is true when the
        // property changed.
        return renderNode.setHasOverlappingRendering(true);
    }

    public static void resetRotationX(RenderNode renderNode) {
        // Takes no angle: it always resets the X rotation to 0.
        renderNode.setRotationX(0.0f);
    }

    public static void setTranslationX(RenderNode renderNode, float f) {
        renderNode.setTranslationX(f);
    }

    public static void setSpotShadowColor(RenderNode renderNode, int i) {
        renderNode.setSpotShadowColor(i);
    }
}
