/*
 * Resolves parameter values and passes them to LazyListLayout.layout between paired composer
 * calls. When the bits from composer.f and changed match a fixed pattern and composer.E() is true,
 * the given values are kept and no layout call is made. Otherwise the given values are either kept
 * or replaced by defaults, and in the default path holderB and stateA are replaced by remembered
 * objects. The resolved values are then captured in an H.m_2 on the scope returned by
 * composer.v().
 */
package app.ui;

public abstract class ComposeRenderer {
    public static final void renderContent(H.C_2 actionHolder, g0.o_2 modifier,
            D.Y_2 switchDefaults, H.h_2 holderA, float weight,
            g0.f_2 alignment, B.h_2 holderB, boolean enabled,
            v0.a_2 stateA, c0.a_2 content, U.o_2 composer, int changed) {
        composer.b0(1491175841);
        // composer.f(actionHolder) adds 0x4, or 0x2 when it returns false; composer.f(modifier)
        // adds 0x20, or 0x10 when it returns false.
        int masked = changed | (composer.f(actionHolder) ? 0x4 : 0x2) | (composer.f(modifier) ? 0x20 : 0x10) | 0x305b6d80;
        D.Y_2 defaultsValue;
        H.h_2 holderValue;
        g0.f_2 alignValue;
        B.h_2 holderBValue;
        v0.a_2 stateValue;
        // Under mask 0xdb the low byte must equal 0x92, so bits 1, 4 and 7 must be set and bits 0,
        // 3 and 6 clear. Bit 7 comes from the constant; bits 1 and 4 come from composer.f
        // returning false (0x2, 0x10) or from changed, which must leave bits 0, 3 and 6 clear.
        if ((0x5b6db6db & masked) == 306783378 && composer.E()) {
            composer.T();
            defaultsValue = switchDefaults;
            holderValue = holderA;
            alignValue = alignment;
            holderBValue = holderB;
            stateValue = stateA;
        } else {
            composer.V();
            int adjusted;
            if ((changed & 0x1) != 0 && !composer.C()) {
                composer.T();
                adjusted = masked & 0xFE3FFFFF;
                defaultsValue = switchDefaults;
                holderValue = holderA;
                alignValue = alignment;
                holderBValue = holderB;
                stateValue = stateA;
            } else {
                // The default path overrides whatever was passed for switchDefaults, holderA,
                // weight, alignment, holderB and stateA.
                float zero = 0;
                defaultsValue = new D.Y_2(zero, zero, zero, zero);
                holderValue = H.h_2.a;
                weight = 0;
                alignValue = g0.b_2.z;
                y.i0_2 actionHolderProvider = H.k.a;
                composer.a0(-194065136);

                Object[] trackState = new Object[0x6];
                trackState[0x0] = actionHolder;
                H.v_2 layoutHelper = new H.v_2();
                y.i0_2 holderProvider = H.k.a;
                trackState[0x1] = holderProvider;
                y.v_2 localFlowValue = app.transition.L_2.a(composer);
                trackState[0x2] = localFlowValue;
                y.S_2 densityRef = y.d_2.s(0x5, null);
                trackState[0x3] = densityRef;
                trackState[0x4] = layoutHelper;
                V0.b_2 densityValue = (V0.b_2) composer.k(C0.r0_2.e);
                trackState[0x5] = densityValue;

                // If composer.f returns true for any of the six tracked values, or composer.O()
                // returns U.k.a, a new B.h_2 is built and stored via composer.j0; otherwise the
                // object composer.O() returned is used.
                composer.a0(-568225417);
                boolean dirty = false;
                for (int i = 0; i < 6; i++) {
                    dirty |= composer.f(trackState[i]);
                }
                Object keySet = composer.O();
                U.P empty = U.k.a;
                if (dirty || keySet == empty) {
                    A6.g3_2 keyFactory = new A6.g3_2(actionHolder, localFlowValue, layoutHelper);
                    B.h_2 createdHolder = new B.h_2(keyFactory, holderProvider, localFlowValue, densityRef);
                    composer.j0(createdHolder);
                    keySet = createdHolder;
                }
                composer.q(false);
                holderBValue = (B.h_2) keySet;
                composer.q(false);
                // 0xFE3FFFFF clears bits 22 to 24 before the layout flags are derived.
                adjusted = masked & 0xFE3FFFFF;

                composer.a0(1157296644);
                boolean holderChanged = composer.f(actionHolder);
                Object remembered = composer.O();
                if (holderChanged || remembered == empty) {
                    y.i0_2 holderProviderHolder = H.k.a;
                    remembered = new H.a_2(actionHolder);
                    composer.j0(remembered);
                }
                composer.q(false);
                stateValue = (v0.a_2) remembered;
            }
            composer.r();
            // The flags swap the low bit groups to match layout's argument order, where modifier
            // comes first. For example, when both composer.f calls return false, actionHolder's
            // 0x2 becomes 0x10 and modifier's 0x10 becomes 0x2.
            LazyListLayout.layout(modifier, actionHolder, defaultsValue, holderBValue, enabled, weight, holderValue,
                    stateValue, alignValue, content, composer,
                    adjusted << 0x3 & 0x70 | (adjusted >> 0x3 & 0xE | 0x6000) | 0x36d80d80, 0x6DB8);
        }
        U.l0_2 scope = composer.v();
        if (scope != null) {
            scope.d = new H.m_2(actionHolder, modifier, defaultsValue, holderValue, weight,
                    alignValue, holderBValue, enabled, stateValue, content, changed);
        }
    }
}
