/*
 * Builds a zero-argument callback that applies the stored Preset through
 * EnhancementController.INSTANCE.setPreset and returns Unit. The index picks which follow-up
 * action object goes with the preset.
 */
package app.ui2;

import app.enhance.EnhancementController;
import app.enhance.Preset;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionDispatcher implements Function0 {
    public final int index;
    public final Preset controller;

    public ActionDispatcher(Preset controller, int index) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        // Index 0 pairs the preset with RefreshVideoEnhancementAction.instance. Every other value,
        // including negatives, uses RefreshViewsReference2.refreshViewsAction.
        switch (this.index) {
            case 0:
                EnhancementController.INSTANCE.setPreset(this.controller, RefreshVideoEnhancementAction.instance);
                return Unit.INSTANCE;
            default:
                EnhancementController.INSTANCE.setPreset(this.controller, RefreshViewsReference2.refreshViewsAction);
                return Unit.INSTANCE;
        }
    }
}
