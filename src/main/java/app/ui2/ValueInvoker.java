/*
 * Defers a call of onResult with the stored value. Both sliderVal branches make the same call, so
 * the selector never changes the outcome.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueInvoker implements Function0 {
    public final Function1 $onResult;
    public final Object slider;
    public final int sliderVal;

    public ValueInvoker(int i, Function1 onResult, Object value) {
        this.sliderVal = i;
        this.$onResult = onResult;
        // The value is held as an Object reference and passed to onResult unchanged at invoke
        // time.
        this.slider = value;
    }

    @Override
    public final Object invoke() {
        switch (this.sliderVal) {
            case 0:
                this.$onResult.invoke(this.slider);
                break;
            default:
                this.$onResult.invoke(this.slider);
                break;
        }
        return Unit.INSTANCE;
    }
}
