package app.ui2;

import app.ui3.MembershipScreens;

public final class ScreenContentLambda implements T6.Function2 {
    public final app.entitlement2.Tier state;
    public final boolean enabled;
    public final boolean showHeader;
    public final app.entitlement2.Projection flagS;
    public final I.TierState options;
    public final g0.Modifier actions;
    public final T6.Consumer2 onEvent;
    public final int flags;

    public ScreenContentLambda(app.entitlement2.Tier tier, boolean enabled, boolean showHeader, app.entitlement2.Projection projection, I.TierState tierState, g0.Modifier modifier, T6.Consumer2 consumer22, int flags) {
        this.state = tier;
        this.enabled = enabled;
        this.showHeader = showHeader;
        this.flagS = projection;
        this.options = tierState;
        this.actions = modifier;
        this.onEvent = consumer22;
        this.flags = flags;
    }

    @Override // T6.Function2
    public final Object invoke(Object obj, Object obj2) {
        U.Composer composer = (U.Composer) obj;
        // The low bit is always forced on, whatever flags holds. For example, 6 becomes 7, and 7
        // stays 7.
        int changed = U.ChangedFlags.updateChangedFlags(this.flags | 1);
        g0.Modifier modifier = this.actions;
        T6.Consumer2 consumer22 = this.onEvent;
        // Arguments go through in constructor order, so a change to TierCard's parameters needs a
        // matching change to the fields and constructor.
        MembershipScreens.TierCard(this.state, this.enabled, this.showHeader, this.flagS, this.options, modifier, consumer22, composer, changed);
        return E6.Unit.INSTANCE;
    }
}
