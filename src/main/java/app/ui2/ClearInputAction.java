/*
 * Submits the text held in a MutableState to DirectorController.addItem and then clears that text.
 * Next it calls a() on the optional onClear, cast to C0.s0_2, and passes resource to k0.d_2.a.
 * Both modes run exactly the same steps.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearInputAction implements Function0 {
    public final int mode;
    public final app.director.DirectorController viewModel;
    public final C0.S0_2 onClear;
    public final k0.d_2 resource;
    public final MutableState text;
    public ClearInputAction(app.director.DirectorController viewModel, C0.S0_2 onClear, k0.d_2 resource, MutableState text, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.onClear = onClear;
        this.resource = resource;
        this.text = text;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                MutableState input = text;
                // The value is read before the clear below, so addItem receives the text as typed;
                // it must be a String or the cast throws.
                Object value = input.getValue();
                viewModel.addItem((String) value);
                String empty = "";
                // The field is reset to an empty string only after addItem returns, so a failing
                // addItem leaves the text in place.
                input.setValue(empty);
                C0.S0_2 controller = onClear;
                // onClear may be null; in that case the resource call still runs.
                if (controller != null) {
                    ((C0.s0_2) controller).a();
                }
                k0.d_2.a(resource);
                return Unit.INSTANCE;
            }
            default: {
                MutableState input = text;
                Object value = input.getValue();
                viewModel.addItem((String) value);
                String empty = "";
                input.setValue(empty);
                C0.S0_2 controller = onClear;
                if (controller != null) {
                    ((C0.s0_2) controller).a();
                }
                k0.d_2.a(resource);
                return Unit.INSTANCE;
            }
        }
    }
}
