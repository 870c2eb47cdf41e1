/*
 * Renders one of two status HUD composables with the captured StatusHudState and ActionCallbacks.
 * Kind 0 draws CaptureInfoLabel, and every other kind draws RecordingStatus. Compose calls invoke
 * with a Composer and a changed-flags integer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import app.ui3.CaptureHudKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda6 implements Function2 {
    public final StatusHudState $animState;
    public final ActionCallbacks $callbacks;
    // Selects which composable this instance renders.
    public final int kind;

    public ContentLambda6(StatusHudState statusHudState, ActionCallbacks actionCallbacks, int i) {
        this.kind = i;
        this.$animState = statusHudState;
        this.$callbacks = actionCallbacks;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips only when the low two bits of the flags equal 2 and the composer allows
                // skipping, reusing the last output. Flags of 2 skip, while flags of 3 or 0 fall
                // through and render.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    CaptureHudKt.CaptureInfoLabel(this.$animState, this.$callbacks, composer, 0);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    CaptureHudKt.RecordingStatus(this.$animState, this.$callbacks, composer2, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
