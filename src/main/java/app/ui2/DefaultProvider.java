/*
 * Acts as a family of zero-argument factories selected by index. Most create the starting Compose
 * state for a remembered value: mutableStateOf with structural equality for Boolean, String or
 * null starts, and mutableIntStateOf(0) for counters. Two indices instead fill a builder with
 * point data and return its b() result. Three others only read a static field of another class and
 * return Unit.
 */
package app.ui2;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.SnapshotIntStateKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class DefaultProvider implements Function0 {
    public final int index;

    public DefaultProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Shared Unit result for the branches that create nothing.
        Unit u = Unit.INSTANCE;
        // Indices 0, 1, 3, 5, 7, 10–12, 18, 19, 22 and 25 each give a fresh false MutableState, as
        // does the default (29 or above, or negative). Every call returns a new object, so
        // separate callers never share one state.
        switch (index) {
            case 0:
                // Structural equality means writing a value equal to the current one does not
                // count as a change, so readers are not invalidated by it.
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 1:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 2:
                // The String starts are 2 → "none", 6 → "all", 9 → "openworld" and 23 → an empty
                // String. Indices 8, 20, 21, 26 and 27 start at null.
                return SnapshotStateKt.mutableStateOf("none", SnapshotStateKt.structuralEqualityPolicy());
            case 3:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 4:
                // Index 4, like 13 and 24, returns the shared Unit. Its only other effect is
                // reading a static field of another class.
                List sortOrder = FilterPanelKt.sortOrder;
                return u;
            case 5:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 6:
                return SnapshotStateKt.mutableStateOf("all", SnapshotStateKt.structuralEqualityPolicy());
            case 7:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 8:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 9:
                return SnapshotStateKt.mutableStateOf("openworld", SnapshotStateKt.structuralEqualityPolicy());
            case 10:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 11:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 12:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 13:
                int value = CameraPreviewView.value;
                return u;
            case 14:
                // Indices 14, 17 and 28 each return a new MutableIntState at 0, which stores a
                // primitive int without boxing.
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 15: {
                // The coordinates in this case all fall between 2 and 22. The upper group spans x
                // 4–20 and y 3–13, and a middle group spans x 10–14 and y 13–16. The lower row
                // holds three groups, each 5 wide and spanning y 18–22, at x 2–7, 9.5–14.5 and
                // 17–22. The 2.5 gaps between them give 3×5 + 2×2.5 = 20, exactly the 2–22 range.
                q0.e_2 builder = new q0.e_2("Director", 24f, 24f, 24f, 24f, 0L, 0, false, 224);
                m0.L_2 brush = new m0.L_2(m0.s_2.d);
                int fillType = app.preset.H_2.a;
                U.h0_2 path = B0.E_2.e(4.0f, 3.0f, 20.0f, 3.0f);
                B0.E_2.t(path, 20.0f, 13.0f, 4.0f, 13.0f);
                path.r(10.0f, 13.0f);
                path.p(10.0f, 16.0f);
                path.p(14.0f, 16.0f);
                path.p(14.0f, 13.0f);
                path.r(2.0f, 18.0f);
                path.p(7.0f, 18.0f);
                B0.E_2.t(path, 7.0f, 22.0f, 2.0f, 22.0f);
                path.r(9.5f, 18.0f);
                path.p(14.5f, 18.0f);
                B0.E_2.t(path, 14.5f, 22.0f, 9.5f, 22.0f);
                path.r(17.0f, 18.0f);
                path.p(22.0f, 18.0f);
                B0.E_2.t(path, 22.0f, 22.0f, 17.0f, 22.0f);
                // Cases 15 and 16 pass identical trailing arguments (0, null, a brush built the
                // same way, 1.7f, 0, 0, 4.0f). They differ only in the name String and the entry
                // list.
                q0.e_2.a(builder, path.g, 0, null, brush, 1.7f, 0, 0, 4.0f);
                return builder.b();
            }
            case 16: {
                q0.e_2 builder = new q0.e_2("Workshop", 24f, 24f, 24f, 24f, 0L, 0, false, 224);
                m0.L_2 brush = new m0.L_2(m0.s_2.d);
                int fillType = app.preset.H_2.a;
                Float fx = Float.valueOf(9.0f);
                Float fy = Float.valueOf(8.5f);
                // Three pivots: (9, 8.5), (15, 8.5) and (12, 14.5). The first two share a y value,
                // and the third sits midway between them in x, 6 greater in y.
                List pivots = CollectionsKt.listOf(new Pair(fx, fy), new Pair(Float.valueOf(15.0f), Float.valueOf(8.5f)), new Pair(Float.valueOf(12.0f), Float.valueOf(14.5f)));
                // The capacity of 32 exceeds the 18 entries the loop adds (six per pivot), so the
                // list never regrows.
                ArrayList array = new ArrayList(32);
                Iterator pivotIter = pivots.iterator();
                while (pivotIter.hasNext()) {
                    Pair pair = (Pair) pivotIter.next();
                    float px = ((Number) pair.getFirst()).floatValue();
                    float py = ((Number) pair.getSecond()).floatValue();
                    // Each pivot contributes a start point 5.2 to its right, then four six-number
                    // entries whose last pair moves a quarter turn around it. For pivot (9, 8.5)
                    // those ends are (9, 13.7), (3.8, 8.5), (9, 3.3) and back at (14.2, 8.5). The
                    // inner pairs sit 2.871882 off the pivot along one axis and 5.2 along the
                    // other.
                    array.add(new q0.n_2(px + 5.2f, py));
                    array.add(new q0.k(px + 5.2f, py + 2.871882f, px + 2.871882f, py + 5.2f, px, py + 5.2f));
                    array.add(new q0.k(px - 2.871882f, py + 5.2f, px - 5.2f, py + 2.871882f, px - 5.2f, py));
                    array.add(new q0.k(px - 5.2f, py - 2.871882f, px - 2.871882f, py - 5.2f, px, py - 5.2f));
                    array.add(new q0.k(px + 2.871882f, py - 5.2f, px + 5.2f, py - 2.871882f, px + 5.2f, py));
                    // q0.j_2.c is appended after each pivot's five entries, giving three groups of
                    // six.
                    array.add(q0.j_2.c);
                }
                q0.e_2.a(builder, array, 0, null, brush, 1.7f, 0, 0, 4.0f);
                return builder.b();
            }
            case 17:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 18:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 19:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 20:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 21:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 22:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 23:
                return SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            case 24:
                List tourTabs = FirstRunTourKt.tourTabs;
                return u;
            case 25:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            case 26:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 27:
                return SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            case 28:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            default:
                return SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        }
    }
}
