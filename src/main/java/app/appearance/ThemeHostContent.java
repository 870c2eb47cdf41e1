/*
 * Hosts themed content together with a remembered boolean state that starts as false. invoke first
 * creates that state once, then registers an effect through U.d_2.d, keyed on the view and
 * paletteIndex, whose body is a DirectorEffectLambda holding the state and the view. The current
 * state value is then provided through AppearanceSettings.theme around a StudioPanelContent built
 * from dark, content and contentStyle.
 */
package app.appearance;

import U.P;
import U.S0_2;
import androidx.compose.runtime.MutableState;
import U.k0_2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.director.DirectorEffectLambda;
import app.ui2.StudioPanelContent;

public final class ThemeHostContent implements kotlin.jvm.functions.Function2 {
    public final int paletteIndex;
    public final boolean dark;
    public final kotlin.jvm.functions.Function0 content;
    public final c0.a_2 contentStyle;

    /**
     * The argument order differs from the field order: the Function0 comes first and the int
     * palette index last.
     */
    public ThemeHostContent(kotlin.jvm.functions.Function0 callback, boolean bl, c0.a_2 composableLambda, int n) {
        this.paletteIndex = n;
        this.dark = bl;
        this.content = callback;
        this.contentStyle = composableLambda;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        U.o_2 composer;
        View view;
        Object remembered;
        W_2 state;
        Boolean blurred;
        S0_2 blurLocal;
        kotlin.jvm.functions.Function1 effect;
        Integer key;
        boolean invalid;
        int changed;
        composer = (U.o_2)object;
        changed = ((Number)object2).intValue();
        if ((changed & 3) == 2 && composer.E()) {
            composer.T();
        } else {
            view = (View)composer.k(AndroidCompositionLocals_androidKt.f);
            composer.Z(-157366097);
            remembered = composer.O();
            P empty = U.k.a;
            // The state is created only while the slot read by composer.O() holds the U.k.a
            // marker, so later passes reuse the same state object.
            if (remembered == empty) {
                remembered = U.d_2.P(Boolean.FALSE, P.u);
                composer.j0(remembered);
            }
            state = (W_2)remembered;
            composer.q(false);
            key = Integer.valueOf(this.paletteIndex);
            composer.Z(-157362929);
            // A change of view or paletteIndex builds a new DirectorEffectLambda, so the effect
            // body always holds the current pair; the state object is not part of the key.
            invalid = composer.h(view) | composer.d(this.paletteIndex);
            remembered = composer.O();
            if (invalid || remembered == empty) {
                remembered = new DirectorEffectLambda(paletteIndex, 3, state, view);
                composer.j0(remembered);
            }
            effect = (kotlin.jvm.functions.Function1)remembered;
            composer.q(false);
            U.d_2.d(view, key, effect, composer);

            blurLocal = AppearanceSettings.theme;
            blurred = (Boolean)state.getValue();
            // getClass dereferences blurred, so a null state value fails here with
            // NullPointerException before anything is provided.
            blurred.getClass();
            k0_2 provided = blurLocal.b(blurred);
            U.d_2.a(provided, c0.b_2.c(806781686, new StudioPanelContent(dark, this.content, contentStyle), composer), composer, 56);
        }
        return kotlin.Unit.INSTANCE;
    }
}
