/*
 * Reads the current View, then stores a new G.G_2 built from content, viewState, widgetHost and
 * that View only when a check reports a change or the slot read equals U.k.a. content is not
 * invoked directly here.
 */
package app.capture.ui2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ViewStateHost {

    public static final void renderWithView(C5.d_2 content, G.t widgetHost, layout.U_2 viewState, U.o_2 composer, int i) {
        composer.Z(1113453182);
        View view = (View) composer.k(AndroidCompositionLocals_androidKt.f);
        composer.Y(1618982084);
        // Using | rather than || runs all three checks every time.
        boolean changedAspects = composer.f(viewState) | composer.f(content) | composer.f(view);
        Object result = composer.N();
        if (changedAspects || result == U.k.a) {
            composer.h0(new G.G_2(content, viewState, widgetHost, view));
        }
        composer.q(false);
        U.m0_2 trackReadAccess = composer.v();
        if (trackReadAccess != null) {
            trackReadAccess.d = new C0.t0_2(content, widgetHost, viewState, i, 1);
        }
    }
}
