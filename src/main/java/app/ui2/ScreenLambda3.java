/*
 * Composable wrapper that renders FilterPanelKt.LutItemRow using the captured item, label,
 * selected and expanded flags, tier, both callbacks and the modifier scope.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import app.entitlement2.Tier;
import app.lut2.ItemInfo;
import compose.RecomposeFlags;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ui.ModifierCompanion;

public final class ScreenLambda3 implements Function2 {
    public final ItemInfo host;
    public final String label;
    public final boolean selected;
    public final boolean expanded;
    public final Tier colors;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final ModifierCompanion scope;

    public ScreenLambda3(ItemInfo host, String label, boolean selected, boolean expanded, Tier colors, Function0 onDismiss, Function0 onConfirm, ModifierCompanion scope, int invocationKind) {
        this.host = host;
        this.label = label;
        this.selected = selected;
        this.expanded = expanded;
        this.colors = colors;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Composer composer = (Composer) arg1;
        // Acts only as a null check; the caller's change value does not influence the row.
        arg2.getClass();
        // The change mask is a fixed constant, independent of what the caller passed.
        int changed = RecomposeFlags.updateChangedFlags(196609);
        ItemInfo host = this.host;
        Function0 onDismiss = this.onDismiss;
        ModifierCompanion scope = this.scope;
        FilterPanelKt.LutItemRow(host, label, selected, expanded, colors, onDismiss, onConfirm, scope, composer, changed);
        return Unit.INSTANCE;
    }
}
