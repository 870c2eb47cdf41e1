package app.firstrun;

import app.appearance.PreviewStyle;

import capture.CaptureViewModel;

/**
 * Recomposition body that renders the capture screen again with the arguments captured from the
 * first call.
 */
public final class ContentRenderer implements T6.e_2 {
    public final CaptureViewModel $host;
    public final PreviewStyle $source;
    public final T6.c_2 $onGesture;
    public final boolean $focused;
    public final T6.a_2 $onFallback;
    public final T6.c_2 $onDoubleTap;
    public final int $$changed;

    public ContentRenderer(CaptureViewModel captureViewModel, PreviewStyle previewStyle, T6.c_2 onGesture, boolean z, T6.a_2 onFallback, T6.c_2 onDoubleTap, int i) {
        this.$host = captureViewModel;
        this.$source = previewStyle;
        this.$onGesture = onGesture;
        this.$focused = z;
        this.$onFallback = onFallback;
        this.$onDoubleTap = onDoubleTap;
        this.$$changed = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        // The lowest bit is set on the stored changed flags before they are handed on.
        CaptureScreenKt.renderCaptureScreen(this.$host, this.$source, this.$onGesture, this.$focused, this.$onFallback, this.$onDoubleTap, composer, U.d_2.c0(this.$$changed | 1));
        return E6.s_2.a;
    }
}
