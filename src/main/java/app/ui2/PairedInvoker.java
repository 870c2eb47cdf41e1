/*
 * Repeats one of three composables that take a String, chosen by index. Index 0 calls
 * MembershipScreens.TitleCountRow and 1 calls AdbSettingsScreens.infoCard, both with name and
 * flags as data. Any other index calls DialogContent.SectionTitle with name alone.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import app.ui3.DialogContent;
import app.ui3.MembershipScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PairedInvoker implements Function2 {
    public final int index;
    public final String name;
    public final int flags;

    /**
     * The two-argument form always selects SectionTitle through index 2.
     */
    public PairedInvoker(String name, int flags) {
        this.index = 2;
        this.name = name;
        this.flags = flags;
    }

    public PairedInvoker(String name, int flags, int count, int index) {
        this.index = index;
        this.name = name;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int index = this.index;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (index) {
            case 0:
                int count = RecomposeScopeImplKt.updateChangedFlags(1);
                MembershipScreens.TitleCountRow(name, flags, composer, count);
                return Unit.INSTANCE;
            case 1:
                int count2 = RecomposeScopeImplKt.updateChangedFlags(1);
                AdbSettingsScreens.infoCard(name, flags, composer, count2);
                return Unit.INSTANCE;
            default:
                // Only the SectionTitle branch treats flags as change flags, ORing in 1 (flags 4
                // gives 5). The other two branches pass the constant 1 and hand flags to the
                // screen as an ordinary argument.
                int count3 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                DialogContent.SectionTitle(name, composer, count3);
                return Unit.INSTANCE;
        }
    }
}
