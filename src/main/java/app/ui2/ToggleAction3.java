package app.ui2;

import android.content.Context;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import U.W_2;
import app.lut.LutPreviewEffect;

public final class ToggleAction3 implements a_2 {
    public final Object target;
    public final boolean value;
    public final int variant;

    /**
     * The two constructors differ only in parameter order and fill the same three fields.
     */
    public ToggleAction3(Object obj, boolean z, int i) {
        this.variant = i;
        this.target = obj;
        this.value = z;
    }

    public ToggleAction3(boolean z, Object obj, int i) {
        this.variant = i;
        this.value = z;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        s_2 unit = s_2.a;
        boolean z = this.value;
        Object obj = this.target;
        // Every branch acts on the negation of the captured value, so the caller passes the
        // current state and the action applies its opposite.
        switch (this.variant) {
            case 0:
                LutPreviewEffect.setFxaaEnabled((Context) obj, !z);
                return unit;
            case 1:
                // Runs the stored action only when the captured value is false.
                if (!z) {
                    ((a_2) obj).invoke();
                }
                return unit;
            case 2:
                ((W_2) obj).setValue(Boolean.valueOf(!z));
                return unit;
            // Any variant other than 0 to 2 lands here.
            default:
                ((c_2) obj).invoke(Boolean.valueOf(!z));
                return unit;
        }
    }
}
