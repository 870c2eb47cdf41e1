/*
 * Captures the arguments of one stream-surface composable and replays them on invoke. The receive
 * state, the scale-down and compression-preset flags, the modifier, the scale-down, max-fps and
 * config-reset callbacks, and the expanded and enabled flags all go to
 * CaptureScreenKt.showStreamSurface. The composer comes from the caller.
 */
package app.firstrun;

import app.pairing.ReceiveState;

public final class ScaffoldRenderer implements kotlin.jvm.functions.Function2 {
    public final ReceiveState $receiveState;
    public final boolean $scaleDownEnabled;
    public final boolean $useCompressionPreset;
    public final androidx.compose.ui.Modifier $modifier;
    public final kotlin.jvm.functions.Function1 $onSetScaleDown;
    public final kotlin.jvm.functions.Function1 $onSetMaxFps;
    public final kotlin.jvm.functions.Function0 $onResetConfig;
    public final boolean $expanded;
    public final boolean $enabled;

    public ScaffoldRenderer(ReceiveState receiveState, boolean z, boolean z2, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function1 onSetScaleDown, kotlin.jvm.functions.Function1 onSetMaxFps, kotlin.jvm.functions.Function0 onResetConfig, boolean z3, boolean z4, int changed) {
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
    public final Object invoke(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        // invoke uses the fixed changed value 1572865, not the constructor's changed argument.
        CaptureScreenKt.showStreamSurface(this.$receiveState, this.$scaleDownEnabled, this.$useCompressionPreset, this.$modifier, this.$onSetScaleDown, this.$onSetMaxFps, this.$onResetConfig, this.$expanded, this.$enabled, composer, U.d_2.c0(1572865));
        return kotlin.Unit.INSTANCE;
    }
}
