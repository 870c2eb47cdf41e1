/*
 * Abstract base whose subclasses report the start, end, padding and decorated sizes of child views
 * along one axis. offset holds a baseline. The constructor taking O starts it at Integer.MIN_VALUE
 * as an unset marker, and getTotalSpaceChange returns 0 until it is replaced, then returns the
 * current total space minus it. createForOrientation accepts only orientation 0 or 1 and passes it
 * on to the same subclass.
 */
package app.internal;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.O;

// Holds either a layout manager with a scratch Rect, or a load listener with its default checker.
public abstract class OrientationHelper {
    public int offset;
    public final Object target;
    public final Object tmpRect;

    /**
     * This form starts offset at 0 rather than the marker, so getTotalSpaceChange returns the
     * whole total space.
     */
    public OrientationHelper(LoadListener loadListener) {
        this.offset = 0;
        this.tmpRect = new DefaultChecker();
        this.target = loadListener;
    }

    public OrientationHelper(O o) {
        this.offset = Integer.MIN_VALUE;
        this.tmpRect = new Rect();
        this.target = o;
    }

    public static OrientationHelper createForOrientation(O o, int orientation) {
        if (orientation != 0) {
            if (orientation != 1) {
                throw new IllegalArgumentException("invalid orientation");
            }
            return new androidx.recyclerview.widget.y_2(o, 1);
        }
        return new androidx.recyclerview.widget.y_2(o, 0);
    }

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getModeInOther();

    public abstract int getStartAfterPadding();

    public abstract int getStartPadding();

    public abstract int getTotalSpace();

    public int getTotalSpaceChange() {
        // Example: offset 900 and total space 1000 give a change of 100.
        if (Integer.MIN_VALUE == this.offset) {
            return 0;
        }
        return getTotalSpace() - this.offset;
    }

    public abstract int getTransformedEndWithDecoration(View view);

    public abstract int getTransformedStartWithDecoration(View view);

    public abstract void setOffset(int amount);
}
