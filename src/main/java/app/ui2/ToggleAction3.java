/*
 * A click action over a captured boolean and an untyped target, where each variant applies the
 * inverse of that boolean differently. Variant 0 sets the LutPreviewEffect FXAA setting for a
 * Context, variant 2 stores it in a MutableState, and any other variant except 1 passes it to a
 * Function1.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;

import app.lut.LutPreviewEffect;

public final class ToggleAction3 implements Function0 {
    public final Object target;
    public final boolean value;
    public final int variant;

    public ToggleAction3(Object target, boolean value, int variant) {
        this.variant = variant;
        this.target = target;
        this.value = value;
    }

    /**
     * Sets the same fields as the other constructor, with value and target swapped in the
     * parameter list.
     */
    public ToggleAction3(boolean value, Object target, int variant) {
        this.variant = variant;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        boolean z = this.value;
        Object obj = this.target;
        switch (this.variant) {
            case 0:
                LutPreviewEffect.INSTANCE.setFxaaEnabled((Context) obj, !z);
                return unit;
            case 1:
                // Variant 1 runs the Function0 only when the captured value is false, and does
                // nothing when it is true.
                if (!z) {
                    ((Function0) obj).invoke();
                }
                return unit;
            case 2:
                ((MutableState) obj).setValue(Boolean.valueOf(!z));
                return unit;
            default:
                ((Function1) obj).invoke(Boolean.valueOf(!z));
                return unit;
        }
    }
}
