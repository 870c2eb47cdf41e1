/*
 * Derives an integer from the item in actionHolder.g().a whose field a equals scrollState.c's k().
 * It combines that item's l (0 when none matches) with scrollState.d's k() and startPosition.
 */
package app.ui;

import java.util.List;

public abstract class CursorUtilsKt {
    public static final int findCursorOffset(H.C_2 actionHolder, int startPosition) {
        Object items = actionHolder.g().a;
        int size = ((List) items).size();
        int itemOffset = 0;
        int index = 0;
        H.u scrollState;
        Object found;
        // Look for the visible item whose index matches the first visible item index
        while (true) {
            scrollState = actionHolder.d;
            if (index >= size) {
                found = null;
                break;
            }
            found = ((List) items).get(index);
            if (((H.g_2) found).a == ((U.a0_2) scrollState.c).k()) {
                break;
            }
            index++;
        }
        H.g_2 item = (H.g_2) found;
        if (item != null) {
            itemOffset = item.l;
        }

        // Example: startPosition 4, l 100 and d.k() 0.5 give startItemOffset -25, so (0.5 + 25) *
        // 4 - 100 = 2 goes to V6.a_2.e. With startPosition 0 the argument is -l.
        float startItemOffset = startPosition == 0
                ? ((U.Z_2) scrollState.d).k()
                : -(float) itemOffset / startPosition;
        return -V6.a_2.e((((U.Z_2) scrollState.d).k() - startItemOffset) * startPosition - itemOffset);
    }
}
