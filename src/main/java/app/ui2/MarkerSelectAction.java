/*
 * Handles a tap on an editing area by turning the tap offset into coordinates in the 0 to 1 range,
 * then removing or adding a CurvePoint. $callbackState holds the current point list, and
 * $pointsState holds the Function1 that receives the resulting list. Kind 0 removes the first
 * point close to the tap; any other kind adds a point there.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.android.CoerceUtils;
import app.lut.CurvePoint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MarkerSelectAction implements Function1 {
    public final int kind;
    public final app.scope.A_2 $state;
    public final MutableState $callbackState;
    public final MutableState $pointsState;

    public MarkerSelectAction(final app.scope.A_2 $state, final MutableState $callbackState, final MutableState $pointsState, final int n) {
        this.kind = n;
        this.$state = $state;
        this.$callbackState = $callbackState;
        this.$pointsState = $pointsState;
    }

    @Override
    public final Object invoke(final Object o) {
        final l0.c_2 offset = (l0.c_2)o;
        switch (this.kind) {
            case 0: {
                // Remove the point near the tap
                final List points = (List)this.$callbackState.getValue();
                final long i = this.$state.I;
                final double n = l0.c_2.d(offset.a) / (int)(i >> 32);
                final double n2 = 1 - l0.c_2.e(offset.a) / (int)(i & 0xFFFFFFFFL);
                int index = 0;
                final Iterator iterator = points.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    final CurvePoint curvePoint = (CurvePoint)iterator.next();
                    // The first match wins. A point at (0.55, 0.52) lies about 0.054 from a tap at
                    // (0.5, 0.5), which is under the 0.08 radius, so its position becomes index.
                    // With no match, index ends at -1.
                    if (Math.hypot(curvePoint.x - n, curvePoint.y - n2) < 0.08) {
                        break;
                    }
                    index++;
                }
                // Index 0 and -1 are never removed, and the upper bound comes from F6.o_2.e on the
                // list. Only a point strictly inside that range is dropped, and the new list is
                // built by copying every other element in order.
                if (index > 0 && index < F6.o_2.e(points)) {
                    final Function1 callback = (Function1)this.$pointsState.getValue();
                    final ArrayList dest = new ArrayList();
                    int n3 = 0;
                    for (final Object next : points) {
                        final int n4 = n3 + 1;
                        if (n3 < 0) {
                            F6.o_2.l();
                            throw null;
                        }
                        if (n3 != index) {
                            dest.add(next);
                        }
                        n3 = n4;
                    }
                    callback.invoke(dest);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Add a point at the tap unless one is already near it
                final List points = (List)this.$callbackState.getValue();
                final long j = this.$state.I;
                final double coerceInDouble = CoerceUtils.coerceInDouble(l0.c_2.d(offset.a) / (int)(j >> 32), 0.0, 1.0);
                final double coerceInDouble2 = CoerceUtils.coerceInDouble(1 - l0.c_2.e(offset.a) / (int)(j & 0xFFFFFFFFL), 0.0, 1.0);
                // A point is added only when there are fewer than 8 points and no existing point
                // lies within 0.06 of the clamped tap; otherwise it returns without calling the
                // callback. Unlike the removal branch, this branch clamps the tap, so a tap
                // outside the area lands on its edge.
                if (points.size() < 8) {
                    for (final Object next : points) {
                        final CurvePoint curvePoint = (CurvePoint)next;
                        if (Math.hypot(curvePoint.x - coerceInDouble, curvePoint.y - coerceInDouble2) < 0.06) {
                            return Unit.INSTANCE;
                        }
                    }
                    ((Function1)this.$pointsState.getValue()).invoke(F6.n_2.M(new CurvePoint(coerceInDouble, coerceInDouble2), points));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
