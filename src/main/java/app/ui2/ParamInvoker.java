package app.ui2;

import app.ui3.DialogContent;
import app.ui3.VolumeControlKt;

/**
 * The kind decides how the two stored objects are cast when invoked. A mismatched pairing fails
 * with a ClassCastException there, not at construction.
 */
public final class ParamInvoker implements T6.e_2 {
    public final int kind;
    public final Object $value;
    public final float $scale;
    public final Object $label;

    public ParamInvoker(Object obj, float f, Object obj2, int i, int i2) {
        this.kind = i2;
        this.$value = obj;
        this.$scale = f;
        this.$label = obj2;
    }

    /**
     * This constructor always gives kind 2 and takes the label first. The int argument is not
     * stored.
     */
    public ParamInvoker(String str, float f, T6.c_2 consumer2, int i) {
        this.kind = 2;
        this.$label = str;
        this.$scale = f;
        this.$value = consumer2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.kind;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Kind 0 needs a callback and a modifier, and kind 1 needs q0.f_2 and a String. Any other
        // kind needs a String label and a callback.
        switch (i) {
            case 0:
                VolumeControlKt.VolumeControl((T6.c_2) this.$value, this.$scale, (g0.o_2) this.$label, composer, U.d_2.c0(1));
                return E6.s_2.a;
            case 1:
                VolumeControlKt.InfoCard((q0.f_2) this.$value, this.$scale, (String) this.$label, composer, U.d_2.c0(1));
                return E6.s_2.a;
            default:
                DialogContent.SliderRow((String) this.$label, this.$scale, (T6.c_2) this.$value, composer, U.d_2.c0(1));
                return E6.s_2.a;
        }
    }
}
