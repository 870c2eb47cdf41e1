/*
 * Writes each Float it receives into the stored MutableFloatState. Every stopOnSuccess value,
 * whether 0, 1 or any other, makes the same setFloatValue call.
 */
package app.ui2;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SliderChangeHandler implements Function1 {
    public final MutableFloatState slider;
    public final int stopOnSuccess;

    public SliderChangeHandler(MutableFloatState floatState, int i) {
        this.stopOnSuccess = i;
        this.slider = floatState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null argument, or one that is not a Float, throws here before the state is touched.
        float floatValue = ((Float) obj).floatValue();
        switch (this.stopOnSuccess) {
            case 0:
                this.slider.setFloatValue(floatValue);
                break;
            case 1:
                this.slider.setFloatValue(floatValue);
                break;
            default:
                this.slider.setFloatValue(floatValue);
                break;
        }
        return Unit.INSTANCE;
    }
}
