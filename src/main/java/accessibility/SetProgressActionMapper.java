package accessibility;

import C0.O;

public abstract class SetProgressActionMapper {
    /**
     * Adds the set-progress action only when O.g accepts the node and its properties hold one.
     */
    public static final void addSetProgressAction(w1.h_2 info, H0.n_2 node) {
        if (O.g(node)) {
            H0.u key = H0.i_2.f;
            Object value = node.d.g.get(key);
            H0.a_2 action = (H0.a_2) value;
            if (action != null) {
                info.b(new w1.c_2(android.R.id.accessibilityActionSetProgress, action.a));
            }
        }
    }
}
