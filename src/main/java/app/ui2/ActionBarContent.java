/*
 * Supplies composable content for one of two buttons, each tied to one SettingsStore and chosen by
 * mode. On each call it either skips, when Compose reports nothing changed, or builds a ToggleTask
 * click callback. It caches that callback in the composer's remembered slot, keyed on the store
 * instance, and hands it to an S.D0 call together with a fixed content lambda. Mode 0 uses
 * ToggleTask mode 4, S.D0.r and iconButtonContent; any other mode uses ToggleTask mode 5, S.D0.a
 * and buttonContent.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionBarContent implements Function2 {
    /**
     * Only 0 selects the first branch; every other value falls to the default branch.
     */
    public final int mode;
    public final SettingsStore state;

    public ActionBarContent(SettingsStore state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The skip test reads only the low two bits of changed: 2 means skippable, so 6 (6
                // & 3 = 2) skips while the composer is skipping, but 3 or 7 always rebuilds.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The replace group brackets the remember step so the cached callback stays
                    // matched to this branch; each branch uses its own group key.
                    composer.startReplaceGroup(-87410850);
                    SettingsStore store = this.state;
                    boolean z = composer.changedInstance(store);
                    Object value$iv = composer.rememberedValue();
                    // A new ToggleTask is made only when the store instance changed or the slot
                    // still holds U.k.a, so recompositions with the same store reuse one callback
                    // object.
                    if (z || value$iv == U.k.a) {
                        value$iv = new app.ui2.ToggleTask(store, 4);
                        composer.updateRememberedValue(value$iv);
                    }
                    composer.endReplaceGroup();
                    // Only the callback, the content lambda and the composer vary here; the nulls,
                    // false and the two trailing ints are passed unchanged on every call.
                    S.D0.r(
                            (Function0) value$iv,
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
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // This branch uses a different group key from mode 0, so the two branches
                    // never share a remembered slot.
                    composer.startReplaceGroup(410597767);
                    SettingsStore store = this.state;
                    boolean z = composer.changedInstance(store);
                    Object value$iv = composer.rememberedValue();
                    if (z || value$iv == U.k.a) {
                        // ToggleTask mode 5 here, against mode 4 in the first branch, is what
                        // makes the two buttons act differently.
                        value$iv = new app.ui2.ToggleTask(store, 5);
                        composer.updateRememberedValue(value$iv);
                    }
                    composer.endReplaceGroup();
                    S.D0.a(
                            (Function0) value$iv,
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
                return Unit.INSTANCE;
            }
        }
    }
}
