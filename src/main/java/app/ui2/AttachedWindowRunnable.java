/*
 * Holds a preview view, four bounds and an animate flag so that a window placement can run later
 * as a Runnable. run passes all five values unchanged to WindowPlacement.placeWindow, but only
 * while the view is still attached to a window.
 */
package app.ui2;

import app.ui3.WindowPlacement;

public final class AttachedWindowRunnable implements Runnable {
    public final boolean animate;
    public final int bottom;
    public final CameraPreviewView cameraPreviewView;
    public final int left;
    public final int right;
    public final int top;

    /**
     * Stores the arguments exactly as given; nothing here checks that left is below right or that
     * top is below bottom.
     */
    public AttachedWindowRunnable(CameraPreviewView previewView, int left, int top, int right, int bottom, boolean animate) {
        this.cameraPreviewView = previewView;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.animate = animate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraPreviewView cameraPreviewView = this.cameraPreviewView;
        // The view may have been detached before this posted runnable ran.
        if (cameraPreviewView.isAttachedToWindow()) {
            WindowPlacement.placeWindow(cameraPreviewView, this.left, this.top, this.right, this.bottom, this.animate);
        }
    }
}
