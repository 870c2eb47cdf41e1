package app.ui2;

import app.capture2.CaptureViewModel;
import app.ui3.RecordingComponents;

/**
 * Re-invokes ContentPanel with the captured arguments. All three kinds make the identical call.
 */
public final class ComposeDispatcher implements T6.e_2 {
    public final int kind;
    public final g0.o_2 $config;
    public final boolean $enabled;
    public final T6.a_2 $onFirst;
    public final T6.a_2 $onSecond;
    public final CaptureViewModel $viewModel;

    /**
     * Only the last int is kept, as the kind. The int before it is not stored.
     */
    public ComposeDispatcher(CaptureViewModel captureViewModel, g0.o_2 modifier, boolean z, T6.a_2 callback, T6.a_2 callback2, int i, int i2) {
        this.kind = i2;
        this.$viewModel = captureViewModel;
        this.$config = modifier;
        this.$enabled = z;
        this.$onFirst = callback;
        this.$onSecond = callback2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The second argument is only unboxed. A non-Number fails the cast here. The flags
                // passed on are always built from the constant 1.
                U.o_2 composer = (U.o_2) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer, U.d_2.c0(1));
                return E6.s_2.a;
            case 1:
                U.o_2 composer2 = (U.o_2) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer2, U.d_2.c0(1));
                return E6.s_2.a;
            default:
                U.o_2 composer3 = (U.o_2) obj;
                ((Number) obj2).intValue();
                RecordingComponents.ContentPanel(this.$viewModel, this.$config, this.$enabled, this.$onFirst, this.$onSecond, composer3, U.d_2.c0(1));
                return E6.s_2.a;
        }
    }
}
