/*
 * Accessibility delegate for the clock face's item views. It reports each item as a clickable
 * entry in a one-row collection, and it turns an accessibility click into a synthetic touch on the
 * hand view.
 */
package com.google.android.material.timepicker;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class c_2 extends v1.b_2 {
    public final ClockFaceView s;

    public c_2(ClockFaceView view) {
        this.s = view;
    }

    @Override
    public final void d(View view, w1.h_2 accessibilityNodeInfoCompat) {
        AccessibilityNodeInfo info = accessibilityNodeInfoCompat.a;
        this.g.onInitializeAccessibilityNodeInfo(view, info);
        // Each item view must carry an Integer tag under this key, holding its position; otherwise
        // unboxing fails.
        int index = (Integer) view.getTag(2131362173);
        if (index > 0) {
            // Traversal follows position, so item i is read after item i - 1 from s.O; item 0 has
            // no predecessor.
            info.setTraversalAfter((View) this.s.O.get(index - 1));
        }
        info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, index, 1, false, view.isSelected()));
        info.setClickable(true);
        accessibilityNodeInfoCompat.b(w1.c_2.e);
    }

    @Override
    public final boolean g(View view, int action, Bundle bundle) {
        // Action 16 is AccessibilityNodeInfo's click action; every other action goes to the
        // default handling.
        if (action != 16) {
            return super.g(view, action, bundle);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        view.getHitRect(this.s.L);
        float centerX = this.s.L.centerX();
        float centerY = this.s.L.centerY();
        ClockFaceView clockFaceView = this.s;
        // A down event and then an up event at the center of the item's hit rect send the tap
        // through the same touch path as a finger.
        clockFaceView.K.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, centerX, centerY, 0));
        ClockFaceView clockFaceView2 = this.s;
        clockFaceView2.K.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 1, centerX, centerY, 0));
        return true;
    }
}
