package app.onboarding;

public final class FitStateUpdater implements g6.g_2 {
    public final U.X_2 $expanded$delegate;

    public FitStateUpdater(U.X_2 expanded) {
        this.$expanded$delegate = expanded;
    }

    @Override
    public final Object k(Object centroid, Object pan, Object zoomArg, Object rotation) {
        // zoomArg must be a Float, or the cast throws.
        float zoom = (Float) zoomArg;
        U.X_2 expanded = $expanded$delegate;
        // Pinching out expands, pinching in collapses
        if (zoom > 1.3F && !(Boolean) expanded.getValue()) {
            expanded.setValue(Boolean.TRUE);
        }

        if (zoom < 0.75F && (Boolean) expanded.getValue()) {
            expanded.setValue(Boolean.FALSE);
        }

        return S5.p_2.a;
    }
}
