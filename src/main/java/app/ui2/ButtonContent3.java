/*
 * Holds the arguments of one SliderRow call so that Compose can rerun it: invoke receives the
 * Composer, reads and discards its second argument, and forwards the stored values to
 * EnhancementScreensKt.SliderRow.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.EnhancementScreensKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import Y6.b_2;

public final class ButtonContent3 implements Function2 {
    public final String text;
    public final float size;
    public final b_2 color;
    public final boolean enabled;
    public final Float width;
    public final Function1 modifier;
    public final int changed;
    public final int changedFlags;

    public ButtonContent3(String str, float f, b_2 floatRange, boolean z, Float f2, Function1 consumer2, int i, int i8) {
        this.text = str;
        this.size = f;
        this.color = floatRange;
        this.enabled = z;
        this.width = f2;
        this.modifier = consumer2;
        this.changed = i;
        this.changedFlags = i8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The stored changed mask gets bit 0 set with | 1 before updateChangedFlags processes it,
        // so a stored 4 goes in as 5, while changedFlags is passed on exactly as stored.
        EnhancementScreensKt.SliderRow(this.text, this.size, this.color, this.enabled, this.width, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changedFlags);
        return Unit.INSTANCE;
    }
}
