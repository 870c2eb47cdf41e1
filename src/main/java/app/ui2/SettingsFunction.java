/*
 * Carries the twenty data arguments of AdbSettingsScreens.PairingSection, plus two flag words, so
 * the section can be drawn again from a Function2 given only a Composer and an Integer. Every
 * field is final, so each invocation draws with exactly the values captured at construction.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import android.content.SharedPreferences;
import androidx.compose.runtime.Composer;
import app.pairing.LinkReadiness;
import app.pairing.EncoderQuality;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsFunction implements Function2 {
    public final boolean enabled;
    public final String title;
    public final boolean required;
    public final List items;
    public final int selected;
    public final Function1 onSelect;
    public final boolean editable;
    public final Function0 labelProvider;
    public final Function0 subtitleProvider;
    public final EncoderQuality model;
    public final boolean showHeader;
    public final boolean showFooter;
    public final Function1 onHeaderClick;
    public final Function0 emptyProvider;
    public final SharedPreferences preferences;
    public final LinkReadiness settings;
    public final boolean showDivider;
    public final Function1 onDividerClick;
    public final boolean expanded;
    public final Function1 onToggle;
    public final int minWidth;
    public final int maxWidth;

    /**
     * Parameter order matches the order PairingSection expects. Several neighbours share a type
     * (booleans, Function0, Function1), so a swapped pair would still compile; keep both lists in
     * step when editing either.
     */
    public SettingsFunction(boolean enabled, String title, boolean required, List items, int selected, Function1 onSelect, boolean editable, Function0 labelProvider, Function0 subtitleProvider, EncoderQuality model, boolean showHeader, boolean showFooter, Function1 onHeaderClick, Function0 emptyProvider, SharedPreferences preferences, LinkReadiness settings, boolean showDivider, Function1 onDividerClick, boolean expanded, Function1 onToggle, int minWidth, int maxWidth) {
        this.enabled = enabled;
        this.title = title;
        this.required = required;
        this.items = items;
        this.selected = selected;
        this.onSelect = onSelect;
        this.editable = editable;
        this.labelProvider = labelProvider;
        this.subtitleProvider = subtitleProvider;
        this.model = model;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.onHeaderClick = onHeaderClick;
        this.emptyProvider = emptyProvider;
        this.preferences = preferences;
        this.settings = settings;
        this.showDivider = showDivider;
        this.onDividerClick = onDividerClick;
        this.expanded = expanded;
        this.onToggle = onToggle;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // minWidth and maxWidth serve only as flag words. minWidth gets bit 1 ORed in before
        // updateChangedFlags and maxWidth does not; for example, both at 0 pass as
        // updateChangedFlags(1) and updateChangedFlags(0).
        int count = RecomposeScopeImplKt.updateChangedFlags(this.minWidth | 1);
        int count2 = RecomposeScopeImplKt.updateChangedFlags(this.maxWidth);
        // The Composer goes after the twenty data arguments and before the two flag words.
        AdbSettingsScreens.PairingSection(this.enabled, this.title, this.required, this.items, this.selected, this.onSelect, this.editable, this.labelProvider, this.subtitleProvider, this.model, this.showHeader, this.showFooter, this.onHeaderClick, this.emptyProvider, this.preferences, this.settings, this.showDivider, this.onDividerClick, this.expanded, this.onToggle, composer, count, count2);
        return Unit.INSTANCE;
    }
}
