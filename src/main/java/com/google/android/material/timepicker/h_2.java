/*
 * Gesture listener bound to a TimePickerView; onDoubleTap reads the static TimePickerView.I and
 * returns false, so double taps are reported as not consumed.
 */
package com.google.android.material.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class h_2 extends GestureDetector.SimpleOnGestureListener {
    public final TimePickerView g;

    public h_2(TimePickerView view) {
        this.g = view;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        int i = TimePickerView.I;
        return false;
    }
}
