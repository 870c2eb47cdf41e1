/*
 * Calls one of three composables with a stored value, a float scale and a label, acting as a
 * Function2 of Composer and int. The kind decides how the two Object fields are cast: kind 0
 * renders VolumeControl, kind 1 renders InfoCard, and any other kind renders SliderRow, each with
 * changed flags of 1.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.DialogContent;
import app.ui3.VolumeControlKt;

public final class ParamInvoker implements Function2 {
    public final int kind;
    public final Object $value;
    public final float $scale;
    public final Object $label;

    /**
     * General form, where the kind is the final int. The caller must pass field values whose types
     * match that kind, or invoke throws ClassCastException.
     */
    public ParamInvoker(Object obj, float f, Object obj2, int i, int i2) {
        this.kind = i2;
        this.$value = obj;
        this.$scale = f;
        this.$label = obj2;
    }

    /**
     * Shortcut for the slider row. It fixes kind at 2 and stores the String as $label and the
     * callback as $value, which is where SliderRow reads them back from.
     */
    public ParamInvoker(String str, float f, Function1 consumer2, int i) {
        this.kind = 2;
        this.$label = str;
        this.$scale = f;
        this.$value = consumer2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Kind 0 needs a callback and a modifier, and kind 1 needs ImageVector and a String. Any other
        // kind needs a String label and a callback.
        switch (i) {
            case 0:
                VolumeControlKt.VolumeControl((Function1) this.$value, this.$scale, (Modifier) this.$label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                VolumeControlKt.InfoCard((ImageVector) this.$value, this.$scale, (String) this.$label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                DialogContent.SliderRow((String) this.$label, this.$scale, (Function1) this.$value, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
