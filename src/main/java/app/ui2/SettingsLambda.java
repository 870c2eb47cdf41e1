package app.ui2;

import app.capture3.SignalState;
import app.ui3.GestureScreens;
import app.ui3.DialogContent;

/**
 * Each constructor fixes kind and the runtime types of value and extra, so the casts in e() always
 * match. Kind 0 holds q0.f_2 and String, 1 holds SignalState and T6.c_2, 2 holds g0.o_2 and
 * T6.c_2, and 3 holds T6.a_2 and g0.o_2.
 */
public final class SettingsLambda implements T6.e_2 {
    public final int kind;
    public final String label;
    public final boolean flag;
    public final Object value;
    public final Object extra;
    public final int flags;

    /**
     * Only this constructor reaches the default branch, and its changed argument is not kept.
     */
    public SettingsLambda(String label, boolean flag, T6.a_2 value, g0.o_2 extra, int changed, int flags) {
        this.kind = 3;
        this.label = label;
        this.flag = flag;
        this.value = value;
        this.extra = extra;
        this.flags = flags;
    }

    public SettingsLambda(String label, boolean flag, g0.o_2 value, T6.c_2 extra, int flags) {
        this.kind = 2;
        this.label = label;
        this.flag = flag;
        this.value = value;
        this.extra = extra;
        this.flags = flags;
    }

    public SettingsLambda(q0.f_2 value, String label, String extra, boolean flag, int flags) {
        this.kind = 0;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.flag = flag;
        this.flags = flags;
    }

    public SettingsLambda(boolean flag, SignalState value, String label, T6.c_2 extra, int flags) {
        this.kind = 1;
        this.flag = flag;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.flags = flags;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.o_2 composer = (U.o_2) obj;
                ((Number) obj2).intValue();
                GestureScreens.gestureOptionRow((q0.f_2) this.value, this.label, (String) this.extra, this.flag, composer, U.d_2.c0(this.flags | 1));
                return E6.s_2.a;
            case 1:
                U.o_2 composer2 = (U.o_2) obj;
                ((Number) obj2).intValue();
                AdbSettingsScreens.externalDisplaySection(this.flag, (SignalState) this.value, this.label, (T6.c_2) this.extra, composer2, U.d_2.c0(this.flags | 1));
                return E6.s_2.a;
            case 2:
                U.o_2 composer3 = (U.o_2) obj;
                ((Number) obj2).intValue();
                AdbSettingsScreens.LabeledSwitch(this.label, this.flag, (g0.o_2) this.value, (T6.c_2) this.extra, composer3, U.d_2.c0(this.flags | 1));
                return E6.s_2.a;
            default:
                U.o_2 composer4 = (U.o_2) obj;
                ((Number) obj2).intValue();
                // Unlike the other kinds, flags is passed raw as the last argument, and U.d_2.c0
                // gets the constant 1 rather than flags | 1.
                DialogContent.OptionItem(this.label, this.flag, (T6.a_2) this.value, (g0.o_2) this.extra, composer4, U.d_2.c0(1), this.flags);
                return E6.s_2.a;
        }
    }
}
