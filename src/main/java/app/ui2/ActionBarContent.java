package app.ui2;

/**
 * Mode 0 builds an icon button with ToggleTask mode 4. Any other mode builds a plain button with
 * ToggleTask mode 5.
 */
public final class ActionBarContent implements T6.e_2 {
    public final int mode;
    public final SettingsStore state;

    public ActionBarContent(SettingsStore state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object e(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                int changed = ((Number) changedArg).intValue();
                // When the low two bits of changed equal 2 and E() is true, only T() runs and no
                // button is built.
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    composer.Z(-87410850);
                    SettingsStore store = this.state;
                    // The ToggleTask is rebuilt only when h(store) reports true or the slot holds
                    // U.k.a. Otherwise the stored task is reused for the same store.
                    boolean z = composer.h(store);
                    Object value$iv = composer.O();
                    if (z || value$iv == U.k.a) {
                        value$iv = new app.ui2.ToggleTask(store, 4);
                        composer.j0(value$iv);
                    }
                    // Paired with Z(-87410850) above. Every path that opens the group closes it
                    // before the button call.
                    composer.q(false);
                    S.D0.r(
                            (T6.a_2) value$iv,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            app.ui2.ButtonColors.iconButtonContent,
                            composer,
                            805306368,
                            510
                    );
                }
                return E6.s_2.a;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // This uses a different group key and task mode from case 0, so the two modes
                    // keep separate stored tasks.
                    composer.Z(410597767);
                    SettingsStore store = this.state;
                    boolean z = composer.h(store);
                    Object value$iv = composer.O();
                    if (z || value$iv == U.k.a) {
                        value$iv = new app.ui2.ToggleTask(store, 5);
                        composer.j0(value$iv);
                    }
                    // Paired with Z(410597767) on this path.
                    composer.q(false);
                    S.D0.a(
                            (T6.a_2) value$iv,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            app.ui2.ButtonColors.buttonContent,
                            composer,
                            805306368,
                            510
                    );
                }
                return E6.s_2.a;
            }
        }
    }
}
