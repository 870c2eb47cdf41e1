package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.pairing.QualityLevel;
import app.ui3.DialogContent;

public final class ComposeAction2 implements e_2 {
    public final Object primary;
    public final boolean checked;
    public final boolean enabled;
    /**
     * Holds the action in variant 0 and the second string in variant 1, so its cast depends on
     * which constructor built the instance.
     */
    public final Object secondary;
    public final c_2 onChange;
    public final int variant;
    public final int flags;

    public ComposeAction2(QualityLevel qualityLevel, boolean z, boolean z2, c_2 function, a_2 action, int i) {
        this.variant = 0;
        this.primary = qualityLevel;
        this.checked = z;
        this.enabled = z2;
        this.onChange = function;
        this.secondary = action;
        this.flags = i;
    }

    public ComposeAction2(String str, String str2, boolean z, boolean z2, c_2 function, int i, int i2) {
        this.variant = 1;
        this.primary = str;
        this.secondary = str2;
        this.checked = z;
        this.enabled = z2;
        this.onChange = function;
        this.flags = i2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                ((Integer) obj2).intValue();
                // Variant 0 sets the low bit on the stored flags before d_2.c0. Variant 1 passes a
                // fixed 1 and forwards the stored flags unchanged as the last argument.
                int c0 = d_2.c0(this.flags | 1);
                AdbSettingsScreens.TlsVersionSelector((QualityLevel) this.primary, this.checked, this.enabled, this.onChange, (a_2) this.secondary, (o_2) obj, c0);
                return s_2.a;
            default:
                ((Integer) obj2).intValue();
                int c02 = d_2.c0(1);
                DialogContent.labelValueRow((String) this.primary, (String) this.secondary, this.checked, this.enabled, this.onChange, (o_2) obj, c02, this.flags);
                return s_2.a;
        }
    }
}
