package app.ui2;

import app.ui3.GestureScreens;

public final class ActionLambda implements T6.e_2 {
    public final int kind;
    public final int resId;
    public final T6.c_2 content;
    public final T6.a_2 action;

    /**
     * Every kind other than 0 reaches gesturePagerTablet. changed is not stored, and the two
     * branches pass the fixed values 3073 and 1 to U.d_2.c0 instead.
     */
    public ActionLambda(int resId, T6.c_2 content, T6.a_2 action, int changed, int kind) {
        this.kind = kind;
        this.resId = resId;
        this.content = content;
        this.action = action;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.o_2 composer = (U.o_2) obj;
                ((Number) obj2).intValue();
                GestureScreens.gestureStepButtons(this.resId, this.content, this.action, composer, U.d_2.c0(3073));
                return E6.s_2.a;
            default:
                U.o_2 composer2 = (U.o_2) obj;
                ((Number) obj2).intValue();
                GestureScreens.gesturePagerTablet(this.resId, this.content, this.action, composer2, U.d_2.c0(1));
                return E6.s_2.a;
        }
    }
}
