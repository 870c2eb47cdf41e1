/*
 * Collects the item indices to keep around a layout. It first adds entries from list.g whose keys
 * resolve, via f0_2.a, to an in-bounds index outside the pinned span. It then adds every index
 * from the lowest a to the highest b among measurer.a's G.m_2 entries, capped at layoutInfo.b()
 * minus 1. Indices from different entries are not deduplicated.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class VisibleIndexCalculator {
    public static final List computeVisibleIndices(G.v_2 layoutInfo, G.C_2 list, A.m_2 measurer) {
        Y6.e_2 range;
        List emptyList;
        // Skips all work and returns the shared F6.w_2.g list when there are no pinned items and
        // list.g is empty.
        if (measurer.a.m() || !list.g.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            W.d_2 pinnedItems = measurer.a;
            int index = 0;
            if (pinnedItems.m()) {
                Object emptyRange = Y6.g_2.s;
                if (pinnedItems.l()) {
                    throw new NoSuchElementException("MutableVector is empty.");
                }
                // Example: entries (3, 5) and (2, 4) give a min of 2 and a max of 5; with
                // layoutInfo.b() at 10 the span is 2 to 5, and with it at 5 the span is 2 to 4.
                int minIndex = ((G.m_2) pinnedItems.g[0]).a;
                int i = pinnedItems.n;
                for (int i2 = 0; i2 < i; i2++) {
                    int i3 = ((G.m_2) pinnedItems.g[i2]).a;
                    if (i3 < minIndex) {
                        minIndex = i3;
                    }
                }
                // Only negative starts are rejected; an end capped below the start yields an empty
                // span, for example when layoutInfo.b() is 0.
                if (minIndex < 0) {
                    throw new IllegalArgumentException("negative minIndex");
                }
                if (pinnedItems.l()) {
                    throw new NoSuchElementException("MutableVector is empty.");
                }
                int maxIndex = ((G.m_2) pinnedItems.g[0]).b;
                int i4 = pinnedItems.n;
                for (int i5 = 0; i5 < i4; i5++) {
                    int i6 = ((G.m_2) pinnedItems.g[i5]).b;
                    if (i6 > maxIndex) {
                        maxIndex = i6;
                    }
                }
                range = new Y6.g_2(minIndex, Math.min(maxIndex, layoutInfo.b() - 1), 1);
            } else {
                range = Y6.g_2.s;
            }
            List list2 = list.g;
            int size = list2.size();
            while (index < size) {
                G.B_2 itemEntry = (G.B_2) list.get(index);
                Object obj = itemEntry.a;
                // Resolves the entry's key against layoutInfo; results below 0 or at or above
                // layoutInfo.b() are dropped. With span 2 to 5, entries resolving to 7, 3 and -1
                // add only 7, giving [7, 2, 3, 4, 5].
                int itemIndex = f0_2.a(itemEntry.c.k(), layoutInfo, obj);
                // Indices inside the pinned range are added by the loop below
                if ((itemIndex > range.i || range.g > itemIndex) && itemIndex >= 0 && itemIndex < layoutInfo.b()) {
                    arrayList.add(Integer.valueOf(itemIndex));
                }
                index++;
            }
            int first = range.g;
            int last = range.i;
            if (first <= last) {
                while (true) {
                    arrayList.add(Integer.valueOf(first));
                    // Breaking before the increment keeps first from overflowing when last is
                    // Integer.MAX_VALUE.
                    if (first == last) {
                        break;
                    }
                    first++;
                }
            }
            return arrayList;
        }
        emptyList = F6.w_2.g;
        return emptyList;
    }
}
