/*
 * Captures a tier card's arguments together with a caller-supplied flags int. On invoke it
 * forwards them to MembershipScreens.TierCard with the Composer and returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.MembershipScreens;

public final class ScreenContentLambda implements Function2 {
    public final app.entitlement2.Tier state;
    public final boolean enabled;
    public final boolean showHeader;
    public final app.entitlement2.Projection flagS;
    public final I.TierState options;
    public final Modifier actions;
    public final T6.Consumer2 onEvent;
    /**
     * Unlike the captured UI arguments, this value feeds the changed mask rather than TierCard's
     * parameter list.
     */
    public final int flags;

    public ScreenContentLambda(app.entitlement2.Tier tier, boolean enabled, boolean showHeader, app.entitlement2.Projection projection, I.TierState tierState, Modifier modifier, T6.Consumer2 consumer22, int flags) {
        this.state = tier;
        this.enabled = enabled;
        this.showHeader = showHeader;
        this.flagS = projection;
        this.options = tierState;
        this.actions = modifier;
        this.onEvent = consumer22;
        this.flags = flags;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ORing in 1 sets the lowest bit before updateChangedFlags runs: flags 4 becomes 5, and
        // flags 5 stays 5.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        Modifier modifier = this.actions;
        T6.Consumer2 consumer22 = this.onEvent;
        // flagS carries the Projection and options carries the TierState, so the positional order
        // here follows TierCard rather than the field names.
        MembershipScreens.TierCard(this.state, this.enabled, this.showHeader, this.flagS, this.options, modifier, consumer22, composer, changed);
        return Unit.INSTANCE;
    }
}
