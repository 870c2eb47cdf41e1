package app.ui2;

public final class ScaffoldWrapper implements T6.e_2 {
    public final boolean enabled;
    public final T6.c_2 onClick;
    public final T6.a_2 content;
    public final C0.n0_2 state;
    public final U.W_2 title;
    public final U.W_2 subtitle;
    public final U.W_2 icon;
    public ScaffoldWrapper(boolean enabled, T6.c_2 onClick, T6.a_2 content, C0.n0_2 state, U.W_2 title, U.W_2 subtitle, U.W_2 icon) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.content = content;
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
    @Override
    public final Object e(Object composerArg, Object changedArg) {
        U.o_2 composer = (U.o_2) composerArg;
        boolean isEnabled = this.enabled;
        // When the low two bits of changedArg equal 2 and composer.E() is true, T() runs and
        // nothing else is built.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.E()) {
            composer.T();
            return E6.s_2.a;
        }
        composer.Z(50844923);
        // Only enabled, onClick, content and state feed this check. A change to title, subtitle or
        // icon alone reuses the stored EntitlementRepository.
        boolean flag = composer.g(isEnabled) | composer.f(this.onClick) | composer.f(this.content) | composer.h(state);
        Object nextSlot = composer.O();
        // A new instance is stored when the check is true or the slot holds U.k.a. Otherwise the
        // earlier instance is passed on.
        if (flag || nextSlot == U.k.a) {
            C0.n0_2 sender = state;
            U.W_2 mutableState = title;
            boolean enabled = this.enabled;
            T6.c_2 onClick = this.onClick;
            T6.a_2 content = this.content;
            U.W_2 mutableState2 = subtitle;
            U.W_2 mutableState3 = icon;
            EntitlementRepository entitlementRepository = new EntitlementRepository(
                    enabled, onClick, content, sender, mutableState, mutableState2, mutableState3
            );
            composer.j0(entitlementRepository);
            nextSlot = entitlementRepository;
        }
        T6.a_2 launcher = (T6.a_2) nextSlot;
        // Closes the group opened by Z(50844923) on this path, before the button call.
        composer.q(false);
        S.D0.r(
                launcher,
                null,
                false,
                null,
                null,
                null,
                null,
                c0.b_2.c(1625209497, new ActionDispatchJob(isEnabled, 1), composer),
                composer,
                805306368,
                510
        );
        return E6.s_2.a;
    }
}
