package app.ui2;

import app.director.DirectorState;
import app.ui3.RecordingComponents;

/**
 * Re-invokes RecordingStatus with the captured state and modifier. Both kinds make the identical
 * call.
 */
public final class ComposeEventInvoker implements T6.e_2 {
    public final int kind;
    public final g0.o_2 $stateHolder;
    public final DirectorState $config;

    /**
     * Only the last int is kept, as the kind.
     */
    public ComposeEventInvoker(DirectorState directorState, g0.o_2 modifier, int i, int i2) {
        this.kind = i2;
        this.$config = directorState;
        this.$stateHolder = modifier;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.kind;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                RecordingComponents.RecordingStatus(this.$config, this.$stateHolder, composer, U.d_2.c0(1));
                return E6.s_2.a;
            default:
                RecordingComponents.RecordingStatus(this.$config, this.$stateHolder, composer, U.d_2.c0(1));
                return E6.s_2.a;
        }
    }
}
