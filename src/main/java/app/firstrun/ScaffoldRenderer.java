package app.firstrun;

import app.pairing.ReceiveState;

/**
 * Recomposition body that calls showStreamSurface again with the captured receive state, flags,
 * modifier and callbacks. The changed value given to the constructor is not stored, and a fixed
 * flag value is passed instead.
 */
public final class ScaffoldRenderer implements T6.e_2 {
    public final ReceiveState $receiveState;
    public final boolean $scaleDownEnabled;
    public final boolean $useCompressionPreset;
    public final g0.o_2 $modifier;
    public final T6.c_2 $onSetScaleDown;
    public final T6.c_2 $onSetMaxFps;
    public final T6.a_2 $onResetConfig;
    public final boolean $expanded;
    public final boolean $enabled;

    public ScaffoldRenderer(ReceiveState receiveState, boolean z, boolean z2, g0.o_2 modifier, T6.c_2 onSetScaleDown, T6.c_2 onSetMaxFps, T6.a_2 onResetConfig, boolean z3, boolean z4, int changed) {
        this.$receiveState = receiveState;
        this.$scaleDownEnabled = z;
        this.$useCompressionPreset = z2;
        this.$modifier = modifier;
        this.$onSetScaleDown = onSetScaleDown;
        this.$onSetMaxFps = onSetMaxFps;
        this.$onResetConfig = onResetConfig;
        this.$expanded = z3;
        this.$enabled = z4;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        CaptureScreenKt.showStreamSurface(this.$receiveState, this.$scaleDownEnabled, this.$useCompressionPreset, this.$modifier, this.$onSetScaleDown, this.$onSetMaxFps, this.$onResetConfig, this.$expanded, this.$enabled, composer, U.d_2.c0(1572865));
        return E6.s_2.a;
    }
}
