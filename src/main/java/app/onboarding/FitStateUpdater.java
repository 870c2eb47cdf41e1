/*
 * Turns the zoom factor of a four-argument gesture callback into an expanded or collapsed flag
 * held in a shared MutableState; only the third argument is read, and it must be a Float or the
 * cast throws.
 */
package app.onboarding;

public final class FitStateUpdater implements kotlin.jvm.functions.Function4 {
    public final androidx.compose.runtime.MutableState $expanded$delegate;

    public FitStateUpdater(androidx.compose.runtime.MutableState expanded) {
        this.$expanded$delegate = expanded;
    }

    @Override
    public final Object invoke(Object centroid, Object pan, Object zoomArg, Object rotation) {
        float zoom = (Float) zoomArg;
        androidx.compose.runtime.MutableState expanded = $expanded$delegate;
        // Pinching out expands, pinching in collapses
        if (zoom > 1.3F && !(Boolean) expanded.getValue()) {
            expanded.setValue(Boolean.TRUE);
        }

        if (zoom < 0.75F && (Boolean) expanded.getValue()) {
            expanded.setValue(Boolean.FALSE);
        }

        return kotlin.Unit.INSTANCE;
    }
}
