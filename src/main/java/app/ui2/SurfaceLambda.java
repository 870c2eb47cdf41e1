/*
 * Composable content showing a pairing status icon with a label. Kind 0 reflects pairingBusy, and
 * any other kind reflects isPairingLocked. In each branch, the icon and the string resource are
 * chosen from the same boolean.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import compose.BooleanStateHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import material.IconHelper;
import app.ui.IconCheck;
import app.ui.IconClose;
import app.ui.IconOff;
import app.ui.IconOn;
import app.ui.StringResources;

public final class SurfaceLambda implements Function2 {
    public final int kind;
    public final PairingState viewModel;

    public SurfaceLambda(PairingState viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) arg1;
                // If the low two bits of the change value equal 2 and the composer reports it can
                // skip, rendering is skipped and the earlier output is kept.
                if ((((Number) arg2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The busy value is read once for the icon and again for the label.
                    BooleanStateHolder pairingBusy = this.viewModel.pairingBusy;
                    IconHelper.show(((Boolean) pairingBusy.getValue()).booleanValue() ? IconOn.get() : IconOff.get(),
                            StringResources.get(((Boolean) pairingBusy.getValue()).booleanValue() ? 2131886588 : 2131886596, composer), null,
                            0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            default:
                composer = (Composer) arg1;
                if ((((Number) arg2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    PairingState viewModel = this.viewModel;
                    // Follows the same pattern as kind 0, but driven by isPairingLocked, which is
                    // called once for the icon and once for the label.
                    IconHelper.show(viewModel.isPairingLocked() ? IconCheck.get() : IconClose.get(), StringResources.get(viewModel.isPairingLocked() ? 2131888032 : 2131888029, composer),
                            null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
        }
    }
}
