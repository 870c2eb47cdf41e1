/*
 * Composable body that builds a click handler from seven captured values and passes it, with
 * nested content, to S.D0.r. When Compose allows the call to skip, it stops at skipToGroupEnd.
 * Otherwise it remembers an EntitlementRepository used as a Function0, rebuilding it only when
 * enabled, onClick, content or the state instance changes. It then wraps an ActionDispatchJob
 * keyed on enabled as the nested content.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScaffoldWrapper implements Function2 {
    public final boolean enabled;
    public final Function1 onClick;
    public final Function0 content;
    public final C0.n0_2 state;
    public final MutableState title;
    public final MutableState subtitle;
    public final MutableState icon;
    public ScaffoldWrapper(boolean enabled, Function1 onClick, Function0 content, C0.n0_2 state, MutableState title, MutableState subtitle, MutableState icon) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.content = content;
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        boolean isEnabled = this.enabled;
        // When the low two bits of changedArg equal 2 and composer.getSkipping() is true, T() runs and
        // nothing else is built.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        composer.startReplaceGroup(50844923);
        // The non-short-circuit | runs every changed() call each time, so each call keeps its own
        // slot in the composer; || would skip later checks and shift slot order. title, subtitle
        // and icon are not keys, so the instances captured when the handler was built stay in use
        // until one of these four keys changes.
        boolean flag = composer.changed(isEnabled) | composer.changed(this.onClick) | composer.changed(this.content) | composer.changedInstance(state);
        Object nextSlot = composer.rememberedValue();
        // For example, a recomposition with the same four keys reuses the stored handler, while a
        // new onClick builds a fresh one.
        if (flag || nextSlot == U.k.a) {
            C0.n0_2 sender = state;
            MutableState mutableState = title;
            boolean enabled = this.enabled;
            Function1 onClick = this.onClick;
            Function0 content = this.content;
            MutableState mutableState2 = subtitle;
            MutableState mutableState3 = icon;
            EntitlementRepository entitlementRepository = new EntitlementRepository(
                    enabled, onClick, content, sender, mutableState, mutableState2, mutableState3
            );
            composer.updateRememberedValue(entitlementRepository);
            nextSlot = entitlementRepository;
        }
        // The remembered value is cast to Function0, so EntitlementRepository must implement
        // Function0 or this line throws.
        Function0 launcher = (Function0) nextSlot;
        composer.endReplaceGroup();
        // The nested content is created on every call from ActionDispatchJob(isEnabled, 1) under
        // key 1625209497, so it follows the current enabled value.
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
        return Unit.INSTANCE;
    }
}
