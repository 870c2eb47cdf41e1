/*
 * Replays a ReceivePreview call from ResetHelper when Compose restarts its scope. The constructor
 * captures all eight arguments of that call plus the caller's changed flags. invoke passes them
 * back in the same order with a fresh Composer, so the recomposed call sees exactly the values of
 * the first call.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import android.content.SharedPreferences;
import android.view.Surface;

import androidx.compose.runtime.Composer;
import app.pairing.LinkReadiness;
import app.pairing.ReceiveState;
import app.pairing.ScreenShareReceiver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PreviewRenderLambda implements Function2 {
    public final int $$changed;
    public final Function0 $onDismiss;
    public final ReceiveState $renderer;
    public final boolean $show;
    public final SharedPreferences $sink;
    public final LinkReadiness $sinkPrefs;
    public final ScreenShareReceiver $state;
    public final Surface $surface;
    public final PrefsState $animState;

    public PreviewRenderLambda(boolean z, ReceiveState receiveState, Surface surface, SharedPreferences sharedPreferences, ScreenShareReceiver screenShareReceiver, LinkReadiness linkReadiness, PrefsState prefsState, Function0 callback, int i) {
        this.$show = z;
        this.$renderer = receiveState;
        this.$surface = surface;
        this.$sink = sharedPreferences;
        this.$state = screenShareReceiver;
        this.$sinkPrefs = linkReadiness;
        this.$animState = prefsState;
        this.$onDismiss = callback;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Setting the lowest bit before updateChangedFlags turns a captured value of 0 into 1 and
        // leaves an odd value unchanged.
        int iC0 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ResetHelper.ReceivePreview(this.$show, this.$renderer, this.$surface, this.$sink, this.$state, this.$sinkPrefs, this.$animState, this.$onDismiss, composer, iC0);
        return Unit.INSTANCE;
    }
}
