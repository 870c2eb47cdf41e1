package accessibility;

import C0.N_2;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final N_2 owner;

    public TouchExplorationListener(N_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        N_2 delegate = this.owner;
        // Refreshes the cached service list whenever touch exploration toggles. -1 sets every
        // feedback-type bit, so all services are returned.
        delegate.y = delegate.v.getEnabledAccessibilityServiceList(-1);
    }
}
