/*
 * Holds the arguments of one capture-screen composable call and replays them. invoke takes the
 * composer from its caller and forwards the view model, appearance mode, focus flag, and the
 * gesture, fallback and double-tap callbacks to CaptureScreenKt.renderCaptureScreen.
 */
package app.firstrun;

import app.appearance.AppearanceMode;

import app.capture2.CaptureViewModel;

public final class ContentRenderer implements kotlin.jvm.functions.Function2 {
    public final CaptureViewModel $host;
    public final AppearanceMode $source;
    public final kotlin.jvm.functions.Function1 $onGesture;
    public final boolean $focused;
    public final kotlin.jvm.functions.Function0 $onFallback;
    public final kotlin.jvm.functions.Function1 $onDoubleTap;
    /**
     * This is the changed mask captured from the enclosing call. invoke sets its lowest bit before
     * passing it on, so 4 becomes 5 and 5 stays 5.
     */
    public final int $$changed;

    public ContentRenderer(CaptureViewModel captureViewModel, AppearanceMode previewStyle, kotlin.jvm.functions.Function1 onGesture, boolean z, kotlin.jvm.functions.Function0 onFallback, kotlin.jvm.functions.Function1 onDoubleTap, int i) {
        this.$host = captureViewModel;
        this.$source = previewStyle;
        this.$onGesture = onGesture;
        this.$focused = z;
        this.$onFallback = onFallback;
        this.$onDoubleTap = onDoubleTap;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        CaptureScreenKt.renderCaptureScreen(this.$host, this.$source, this.$onGesture, this.$focused, this.$onFallback, this.$onDoubleTap, composer, U.d_2.c0(this.$$changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
