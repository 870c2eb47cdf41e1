/*
 * Replays a composable call for recomposition: Compose invokes it with a Composer and a changed
 * int, and the stored arguments are forwarded to one of two composables. Variant 0, from the first
 * constructor, renders AdbSettingsScreens.TlsVersionSelector with an EncoderQuality, two flags, a
 * Function1 and a Function0. Variant 1, from the second constructor, renders
 * DialogContent.labelValueRow with two strings. The primary and secondary fields are untyped so
 * that both variants can share them, and each branch casts them back to the types its constructor
 * stored.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.pairing.EncoderQuality;
import app.ui3.DialogContent;

public final class ComposeAction2 implements Function2 {
    public final Object primary;
    public final boolean checked;
    public final boolean enabled;
    public final Object secondary;
    public final Function1 onChange;
    public final int variant;
    public final int flags;

    /**
     * Fixes the variant to 0, and the Function0 action is stored in secondary.
     */
    public ComposeAction2(EncoderQuality qualityLevel, boolean z, boolean z2, Function1 function, Function0 action, int i) {
        this.variant = 0;
        this.primary = qualityLevel;
        this.checked = z;
        this.enabled = z2;
        this.onChange = function;
        this.secondary = action;
        this.flags = i;
    }

    /**
     * The int i parameter is not stored; only i2 is kept, as flags.
     */
    public ComposeAction2(String str, String str2, boolean z, boolean z2, Function1 function, int i, int i2) {
        this.variant = 1;
        this.primary = str;
        this.secondary = str2;
        this.checked = z;
        this.enabled = z2;
        this.onChange = function;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                ((Integer) obj2).intValue();
                // Variant 0 sets the low bit on the stored flags before updateChangedFlags. Variant 1 passes a
                // fixed 1 and forwards the stored flags unchanged as the last argument.
                int c0 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AdbSettingsScreens.TlsVersionSelector((EncoderQuality) this.primary, this.checked, this.enabled, this.onChange, (Function0) this.secondary, (Composer) obj, c0);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                int c02 = RecomposeScopeImplKt.updateChangedFlags(1);
                DialogContent.labelValueRow((String) this.primary, (String) this.secondary, this.checked, this.enabled, this.onChange, (Composer) obj, c02, this.flags);
                return Unit.INSTANCE;
        }
    }
}
