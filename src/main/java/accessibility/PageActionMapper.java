package accessibility;

import C0.O;

import java.util.LinkedHashMap;

public abstract class PageActionMapper {
    /**
     * Each of the four page directions is added independently, only when its entry is present.
     */
    public static final void addPageActions(w1.h_2 info, H0.n_2 node) {
        if (O.g(node)) {
            LinkedHashMap properties = node.d.g;
            // Keys pair as v to up, x to down, w to left and y to right; keep each key with its
            // action id when editing.
            H0.a_2 pageUp = (H0.a_2) properties.get(H0.i_2.v);
            if (pageUp != null) {
                info.b(new w1.c_2(android.R.id.accessibilityActionPageUp, pageUp.a));
            }
            H0.a_2 pageDown = (H0.a_2) properties.get(H0.i_2.x);
            if (pageDown != null) {
                info.b(new w1.c_2(android.R.id.accessibilityActionPageDown, pageDown.a));
            }
            H0.a_2 pageLeft = (H0.a_2) properties.get(H0.i_2.w);
            if (pageLeft != null) {
                info.b(new w1.c_2(android.R.id.accessibilityActionPageLeft, pageLeft.a));
            }
            H0.a_2 pageRight = (H0.a_2) properties.get(H0.i_2.y);
            if (pageRight != null) {
                info.b(new w1.c_2(android.R.id.accessibilityActionPageRight, pageRight.a));
            }
        }
    }
}
