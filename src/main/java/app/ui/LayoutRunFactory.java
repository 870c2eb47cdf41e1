/*
 * Builds one H.g_2 for an index from listState.c(index) and from the list lazyItems.a returns for
 * that index and constraints. The other arguments pass through unchanged, with runCount placed
 * second.
 */
package app.ui;

import java.util.List;

public abstract class LayoutRunFactory {
    public static final H.g_2 createLayoutRun(G.z_2 lazyItems, int index,
            long constraints, H.o_2 listState, long layoutSize,
            A.v0_2 horizontalArr, g0.c_2 verticalArrangement,
            g0.f_2 alignment, V0.l density, boolean reverseLayout, int runCount) {
        Object key = listState.c(index);
        List placeables = lazyItems.a(index, constraints);
        return new H.g_2(index, runCount, placeables, layoutSize, key,
                horizontalArr, verticalArrangement, alignment, density, reverseLayout);
    }
}
