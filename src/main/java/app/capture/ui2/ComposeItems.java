/*
 * Two composable switch layouts that resolve default arguments and forward them to
 * ParamsUpdater.update. Each turns changed and defaults into a flag word with a 3-bit slot per
 * parameter. When the masked word equals 38347922 and composer.E() is true, update is skipped and
 * the arguments are kept. Otherwise defaults are filled unless the lowest bit of changed is set
 * and composer.C() is false, and the flags are repacked into update's masks. Any non-null scope
 * from composer.v() then receives an E.a_2 holding the arguments and the original masks.
 */
package app.capture.ui2;

public abstract class ComposeItems {
    // changed and defaults are bit masks describing the state of each parameter.
    public static final void SwitchItem(
        g0.o_2 modifier,
        E.C_2 state,
        D.V_2 padding,
        boolean reversed,
        D.g_2 arrangement,
        g0.c_2 alignment,
        A.m0_2 behavior,
        boolean enabled,
        g6.c_2 content,
        U.o_2 composer,
        int changed,
        int defaults
    ) {
        composer.Z(-740714857);
        int flags;
        // Modifier occupies mask 0xe; when the caller left it clear, composer.f(modifier) gives 4
        // if true and 2 if false.
        if((changed & 0xe) == 0) {
            flags = (composer.f(modifier) ? 4 : 2) | changed;
        }
        else {
            flags = changed;
        }
        E.C_2 state1;
        // State occupies 0x70 and gets 32 or 16 from composer.f(state), but always 16 when
        // defaults & 2 marks it as defaulted.
        if((changed & 0x70) == 0) {
            int stateFlag;
            if((defaults & 2) == 0) {
                state1 = state;
                if(composer.f(state)) {
                    stateFlag = 32;
                }
                else {
                    stateFlag = 16;
                }
            }
            else {
                state1 = state;
                stateFlag = 16;
            }
            flags |= stateFlag;
        }
        else {
            state1 = state;
        }
        int paddingDefault = defaults & 4;
        D.V_2 padding1;
        // Padding occupies 0x380; a defaulted padding sets 0x180 without consulting composer.f.
        if(paddingDefault != 0) {
            flags |= 0x180;
            padding1 = padding;
        }
        else if((changed & 0x380) == 0) {
            padding1 = padding;
            flags |= (composer.f(padding) ? 0x100 : 0x80);
        }
        else {
            padding1 = padding;
        }
        int flags2 = flags | 0xC00;
        D.g_2 arrangement1;
        // Arrangement occupies 0xE000 and follows the same 0x4000 or 8192 choice, fixed at 8192
        // when defaults & 0x10 is set.
        if((0xE000 & changed) == 0) {
            int arrangementFlag;
            if((defaults & 0x10) == 0) {
                arrangement1 = arrangement;
                if(composer.f(arrangement)) {
                    arrangementFlag = 0x4000;
                }
                else {
                    arrangementFlag = 8192;
                }
            }
            else {
                arrangement1 = arrangement;
                arrangementFlag = 8192;
            }
            flags2 |= arrangementFlag;
        }
        else {
            arrangement1 = arrangement;
        }
        // 0xC00000 goes into the enabled slot and 0x30000 into the alignment slot; 0x80000 is
        // added to the behavior slot only when changed leaves it clear, giving 0xB0000.
        int flags3 = 0xC00000 | ((changed & 0x380000) == 0 ? 0xB0000 | flags2 : 0x30000 | flags2);
        if((changed & 0xE000000) == 0) {
            flags3 |= (composer.h(content) ? 0x4000000 : 0x2000000);
        }
        g0.c_2 alignment1;
        A.m0_2 behavior1;
        if((0xB6DB6DB & flags3) == 38347922 && composer.E()) {
            composer.S();
            alignment1 = alignment;
            behavior1 = behavior;
        }
        else {
            composer.U();
            int flags4;
            // Kept-values path: the passed arguments stay, and the defaulted state and arrangement
            // slots plus the behavior slot are cleared from the flags.
            if((changed & 1) != 0 && !composer.C()) {
                composer.S();
                if((defaults & 2) != 0) {
                    flags3 &= ~0x70;
                }
                flags4 = ((defaults & 0x10) != 0 ? flags3 & ~0xE000 : flags3) & ~0x380000;
                alignment1 = alignment;
                behavior1 = behavior;
            }
            else {
                // State and arrangement are replaced only when their defaults bit is set, clearing
                // their slots too; padding becomes four zeros without a flag change.
                if((defaults & 2) != 0) {
                    state1 = E.F_2.a(composer);
                    flags3 &= ~0x70;
                }
                if(paddingDefault != 0) {
                    float zero = 0;
                    padding1 = new D.V_2(zero, zero, zero, zero);
                }
                if((defaults & 0x10) != 0) {
                    D.b_2 defaultArrangement = D.i_2.c;
                    flags3 &= ~0xE000;
                    arrangement1 = defaultArrangement;
                }
                // Alignment, behavior, reversed and enabled are replaced here whatever defaults
                // holds: alignment becomes g0.b_2.J, reversed false, enabled true.
                g0.e_2 defaultAlignment = g0.b_2.J;
                composer.Y(0x42147BEA);
                y.v_2 decay = x.L_2.a(composer);
                composer.Y(0x4518A344);
                boolean decayChanged = composer.f(decay);
                Object remembered = composer.N();
                // A new A.w_2 is built from decay only when decayChanged is true or composer.N()
                // returned U.k.a; otherwise the object from N() is reused.
                if(decayChanged || remembered == U.k.a) {
                    remembered = new A.w_2(decay);
                    composer.h0(remembered);
                }
                composer.q(false);
                A.w_2 defaultBehavior = (A.w_2) remembered;
                composer.q(false);
                flags4 = flags3 & ~0x380000;
                alignment1 = defaultAlignment;
                reversed = false;
                enabled = true;
                behavior1 = defaultBehavior;
            }
            composer.r();
            // Repacks flags4 by moving slots: alignment bits 0x70000 shifted left 9 land in
            // 0xE000000, and content bits 0xE000000 shifted right 18 land in 0x380 of the second
            // mask.
            ParamsUpdater.update(modifier, state1, padding1, reversed, true, behavior1, enabled, 0, alignment1, arrangement1, null, null, content, composer, flags4 & 14 | 0x6000 | flags4 & 0x70 | flags4 & 0x380 | flags4 & 0x1C00 | flags4 >> 3 & 0x380000 | flags4 << 9 & 0xE000000 | flags4 << 15 & 0x70000000, flags4 >> 18 & 0x380, 3200);
        }
        U.m0_2 scope = composer.v();
        // The last E.a_2 argument is 0 here and 1 in SwitchItemWithIcon; changed and defaults are
        // passed unmodified.
        if(scope != null) {
            scope.d = new E.a_2(modifier, state1, padding1, reversed, arrangement1, alignment1, behavior1, enabled, content, changed, defaults, 0);
        }
    }

    public static final void SwitchItemWithIcon(
            g0.o_2 modifier,
            E.C_2 state,
            D.V_2 padding,
            boolean reversed,
            D.e_2 arrangement,
            g0.f_2 alignment,
            A.m0_2 behavior,
            boolean enabled,
            g6.c_2 content,
            U.o_2 composer,
            int changed,
            int defaults) {
        composer.Z(-1724297413);
        // Here defaults & 1 marks the modifier as defaulted, setting 6 in its slot; the default
        // path then uses g0.l.a.
        int modifierDefault = defaults & 1;
        int flags;
        g0.o_2 modifier1;
        if (modifierDefault != 0) {
            flags = changed | 6;
            modifier1 = modifier;
        }
        else if ((changed & 14) == 0) {
            modifier1 = modifier;
            flags = changed | (composer.f(modifier) ? 4 : 2);
        }
        else {
            modifier1 = modifier;
            flags = changed;
        }
        // State gets 0x10 when unset, and 0xD80 fills the padding and reversed slots, neither of
        // which this variant checks with composer.f.
        int flags2 = ((changed & 0x70) == 0 ? flags | 0x10 : flags) | 0xD80;
        if ((changed & 0xE000) == 0) {
            flags2 |= (composer.f(arrangement) ? 0x4000 : 8192);
        }
        int flags3 = 0xC00000 | ((changed & 0x380000) == 0 ? 0xB0000 | flags2 : 0x30000 | flags2);
        if ((changed & 0xE000000) == 0) {
            flags3 |= (composer.h(content) ? 0x4000000 : 0x2000000);
        }
        E.C_2 state1;
        D.V_2 padding1;
        g0.f_2 alignment1;
        A.m0_2 behavior1;
        if ((0xB6DB6DB & flags3) == 38347922 && composer.E()) {
            composer.S();
            state1 = state;
            padding1 = padding;
            alignment1 = alignment;
            behavior1 = behavior;
        }
        else {
            composer.U();
            int flags4;
            if ((changed & 1) != 0 && !composer.C()) {
                composer.S();
                flags4 = flags3 & ~0x380070;
                state1 = state;
                padding1 = padding;
                alignment1 = alignment;
                behavior1 = behavior;
            }
            else {
                modifier1 = modifierDefault != 0 ? g0.l.a : modifier1;
                // Unlike SwitchItem, state, padding and alignment are replaced regardless of
                // defaults; alignment here is g0.b_2.G.
                state1 = E.F_2.a(composer);
                float zero = 0;
                padding1 = new D.V_2(zero, zero, zero, zero);
                alignment1 = g0.b_2.G;
                composer.Y(0x42147BEA);
                y.v_2 decay = x.L_2.a(composer);
                composer.Y(0x4518A344);
                boolean decayChanged = composer.f(decay);
                Object remembered = composer.N();
                if (decayChanged || remembered == U.k.a) {
                    remembered = new A.w_2(decay);
                    composer.h0(remembered);
                }
                composer.q(false);
                A.w_2 defaultBehavior = (A.w_2) remembered;
                composer.q(false);
                flags4 = flags3 & ~0x380070;
                reversed = false;
                enabled = true;
                behavior1 = defaultBehavior;
            }
            composer.r();
            // Modifier, padding and reversed keep their positions, enabled moves to 0x380000, and
            // alignment, arrangement and content shift into the second mask; arrangement bits
            // 0xE000 shifted right 9 give 0x70.
            ParamsUpdater.update(modifier1, state1, padding1, reversed, false, behavior1, enabled, 0, null, null, alignment1, arrangement, content, composer, flags4 & 14 | 0x6000 | flags4 & 0x380 | flags4 & 0x1C00 | flags4 >> 3 & 0x380000, flags4 >> 15 & 14 | flags4 >> 9 & 0x70 | flags4 >> 18 & 0x380, 0x380);
        }
        U.m0_2 scope = composer.v();
        if (scope != null) {
            scope.d = new E.a_2(modifier1, state1, padding1, reversed, arrangement, alignment1, behavior1, enabled, content, changed, defaults, 1);
        }
    }
}
