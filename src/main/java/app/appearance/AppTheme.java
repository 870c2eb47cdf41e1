/*
 * Builds a dark and a light base color scheme and wraps composable content in one of them. The
 * static initializer fills both schemes from the palette lists in PreviewSurfaceHolder plus fixed
 * colors. localColors is an S0_2 built around a ResetStateAction2, and currentColors reads it back
 * through composer.k. AppThemeContent resolves the AppearanceMode to dark or light, picks a
 * palette by the index from AppearanceSettings.readAppearance, and copies the matching base scheme
 * with that palette's four colors in front. Outside edit mode it remembers a SystemBarsApplier and
 * passes it to U.d_2.j, then renders the content through D0.j with AppTypography.typography.
 */
package app.appearance;

import android.content.res.Configuration;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.ui2.ComposeLambdaAdapter;
import app.ui2.ResetStateAction2;
import app.ui2.StudioPanelContent;
import app.ui2.SystemBarsApplier;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import S.D0;
import S.w0_2;
import S.y0_2;
import U.S0_2;
import U.l0_2;
import m0.D_2;
import app.android.E5;

public abstract class AppTheme {
    public static final w0_2 darkColors;
    public static final w0_2 lightColors;
    public static final S0_2 localColors;

    /**
     * The cast fails with ClassCastException if the value held for localColors is not an
     * AudioSink.
     */
    public static final AudioSink currentColors(U.o_2 composer) {
        return (AudioSink) composer.k(localColors);
    }

    static {
        long firstA;
        long firstB;
        long firstC;
        long firstD;
        long thirdA;
        long thirdB;
        long firstC2;
        long firstD2;
        List list;
        list = PreviewSurfaceHolder.darkPalettes;
        // Both schemes take colors a to d from the entry F6.n_2.B returns and colors a and b from
        // index 2, so each palette list needs at least three entries or get(2) throws.
        firstA = ((AudioDeviceRoute) F6.n_2.B(list)).a;
        firstB = ((AudioDeviceRoute) F6.n_2.B(list)).b;
        firstC = ((AudioDeviceRoute) F6.n_2.B(list)).c;
        firstD = ((AudioDeviceRoute) F6.n_2.B(list)).d;
        thirdA = ((AudioDeviceRoute) list.get(2)).a;
        thirdB = ((AudioDeviceRoute) list.get(2)).b;
        firstC2 = ((AudioDeviceRoute) F6.n_2.B(list)).c;
        firstD2 = ((AudioDeviceRoute) F6.n_2.B(list)).d;
        darkColors = y0_2.c(firstA, firstB, firstC, firstD, thirdA, thirdB, firstC2, firstD2, PreviewSurfaceHolder.d, PreviewSurfaceHolder.i, PreviewSurfaceHolder.l, PreviewSurfaceHolder.j, PreviewSurfaceHolder.l, PreviewSurfaceHolder.k, PreviewSurfaceHolder.m, PreviewSurfaceHolder.E, PreviewSurfaceHolder.F, PreviewSurfaceHolder.G, PreviewSurfaceHolder.H, PreviewSurfaceHolder.y, PreviewSurfaceHolder.z, PreviewSurfaceHolder.w, PreviewSurfaceHolder.x, PreviewSurfaceHolder.v, 808983568, 13);
        list = PreviewSurfaceHolder.lightPalettes;
        firstA = ((AudioDeviceRoute) F6.n_2.B(list)).a;
        firstB = ((AudioDeviceRoute) F6.n_2.B(list)).b;
        firstC = ((AudioDeviceRoute) F6.n_2.B(list)).c;
        firstD = ((AudioDeviceRoute) F6.n_2.B(list)).d;
        thirdA = ((AudioDeviceRoute) list.get(2)).a;
        thirdB = ((AudioDeviceRoute) list.get(2)).b;
        firstC2 = ((AudioDeviceRoute) F6.n_2.B(list)).c;
        firstD2 = ((AudioDeviceRoute) F6.n_2.B(list)).d;
        // Unlike the dark scheme, three light slots are fixed colors built by D_2.c from literal
        // values instead of PreviewSurfaceHolder fields.
        lightColors = y0_2.f(firstA, firstB, firstC, firstD, thirdA, thirdB, firstC2, firstD2, PreviewSurfaceHolder.d, PreviewSurfaceHolder.n, D_2.c(4280032286L), PreviewSurfaceHolder.o, D_2.c(4280032286L), PreviewSurfaceHolder.s, D_2.c(4284703590L), PreviewSurfaceHolder.A, PreviewSurfaceHolder.B, PreviewSurfaceHolder.C, PreviewSurfaceHolder.D, PreviewSurfaceHolder.t, PreviewSurfaceHolder.u, PreviewSurfaceHolder.q, PreviewSurfaceHolder.r, PreviewSurfaceHolder.p, 808983568, 13);
        localColors = new S0_2(new ResetStateAction2(18));
    }

    public static final void AppThemeContent(final AppearanceMode failureResult, final c0.a_2 composableLambda, U.o_2 composer, final int n) {
        composer.b0(43176274);
        // The bit for failureResult is 4 when composer.f reports it changed and 2 otherwise; when
        // those bits combined with n and masked with 19 equal 18 and composer.E() is true, only
        // composer.T() runs and no theme is emitted.
        if ((((composer.f(failureResult) ? 4 : 2) | n) & 19) == 18 && composer.E()) {
            composer.T();
        } else {
            composer.Z(1342939396);
            // SYSTEM follows the night-mode bits of the current configuration
            boolean dark = true;
            if (failureResult == AppearanceMode.SYSTEM) {
                // Masking with 48 keeps the night-mode bits (UI_MODE_NIGHT_MASK) and 32 is
                // UI_MODE_NIGHT_YES, so both the "no" and the undefined night settings resolve to
                // light.
                if ((((Configuration) composer.k(AndroidCompositionLocals_androidKt.a)).uiMode & 48) != 32) {
                    dark = false;
                }
            } else if (failureResult != AppearanceMode.LIGHT) {
                if (failureResult != AppearanceMode.DARK) {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                dark = false;
            }
            composer.q(false);

            int paletteIndex = ((Number) AppearanceSettings.readAppearance(composer).i).intValue();
            List list = PanelEntry.a;
            // The palette list and the base scheme follow the same dark flag, so a dark palette is
            // never paired with the light base; the index passes through E5.f with 0 and 5 before
            // get.
            AudioDeviceRoute palette = (AudioDeviceRoute) (dark ? PreviewSurfaceHolder.darkPalettes : PreviewSurfaceHolder.lightPalettes).get(E5.f(paletteIndex, 0, 5));

            w0_2 baseColors = dark ? darkColors : lightColors;

            // The palette replaces the first four colors of the base scheme
            w0_2 colorScheme = new w0_2(palette.a, palette.b, palette.c, palette.d, baseColors.e, baseColors.f, baseColors.g, baseColors.h, baseColors.i, baseColors.j, baseColors.k, baseColors.l, baseColors.m, baseColors.n, baseColors.o, baseColors.p, baseColors.q, baseColors.r, baseColors.s, baseColors.t, baseColors.u, baseColors.v, baseColors.w, baseColors.x, baseColors.y, baseColors.z_3, baseColors.A, baseColors.B, baseColors.C, baseColors.D, baseColors.E, baseColors.F, baseColors.G, baseColors.H, baseColors.I, baseColors.J);
            View view = (View) composer.k(AndroidCompositionLocals_androidKt.f);
            composer.Z(1342958947);
            // In a layout preview the system bars are left alone, but the color scheme is still
            // applied below.
            if (!view.isInEditMode()) {
                composer.Z(1342960336);
                // A new SystemBarsApplier is built only when view, scheme or dark changed, or when
                // the slot still holds U.k.a; otherwise the remembered instance is reused.
                boolean invalid = composer.h(view) | composer.f(colorScheme) | composer.g(dark);
                Object remembered = composer.O();
                if (invalid || remembered == U.k.a) {
                    remembered = new SystemBarsApplier(view, colorScheme, dark);
                    composer.j0(remembered);
                }
                kotlin.jvm.functions.Function0 applyBars = (kotlin.jvm.functions.Function0) remembered;
                composer.q(false);
                U.d_2.j(applyBars, composer);
            }
            composer.q(false);
            // StudioPanelContent receives the same scheme, content lambda and dark flag, so the
            // child works with the colors just built.
            D0.j(colorScheme, null, AppTypography.typography, c0.b_2.c(-890996482, new StudioPanelContent(3, colorScheme, composableLambda, dark), composer), composer, 3456, 2);
        }
        // When composer.v() returns a scope, its d field gets a ComposeLambdaAdapter holding the
        // same three arguments; with a null scope nothing is stored.
        l0_2 scope = composer.v();
        if (scope != null) {
            scope.d = new ComposeLambdaAdapter(failureResult, composableLambda, n, 18);
        }
    }
}
