/*
 * One-shot pre-draw listener that sizes the clock face once the view is shown, then pushes the new
 * radius to the hand view.
 */
package com.google.android.material.timepicker;

import android.view.ViewTreeObserver;

public final class b_2 implements ViewTreeObserver.OnPreDrawListener {
    public final ClockFaceView g;

    public b_2(ClockFaceView view) {
        this.g = view;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // While the view is hidden, the listener stays registered and lets drawing continue,
        // retrying on the next pre-draw.
        if (!this.g.isShown()) {
            return true;
        }
        ClockFaceView clockFaceView = this.g;
        clockFaceView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Radius is half the height minus K.s and S; for example, height 400, K.s 20 and S 30 give
        // 200 - 20 - 30 = 150.
        int height = (clockFaceView.getHeight() / 2) - clockFaceView.K.s;
        int offset = clockFaceView.S;
        int radius = height - offset;
        // An unchanged radius skips both m() and the hand update.
        if (radius == clockFaceView.I) {
            return true;
        }
        clockFaceView.I = radius;
        clockFaceView.m();
        int newRadius = clockFaceView.I;
        ClockHandView clockHandView = clockFaceView.K;
        clockHandView.A = newRadius;
        clockHandView.invalidate();
        return true;
    }
}
