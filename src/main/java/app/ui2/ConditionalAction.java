package app.ui2;

import app.pairing.QualityLevel;

public final class ConditionalAction implements T6.a_2 {
    public final T6.a_2 onGated;
    public final boolean gated;
    public final boolean allowed;
    public final QualityLevel qualityLevel;
    public final T6.c_2 onSelect;

    public ConditionalAction(boolean z, boolean z2, T6.a_2 callback, T6.c_2 consumer2, QualityLevel qualityLevel) {
        this.gated = z;
        this.allowed = z2;
        this.onGated = callback;
        this.onSelect = consumer2;
        this.qualityLevel = qualityLevel;
    }

    @Override
    public final Object invoke() {
        // onGated runs only when gated is true and allowed is false. Otherwise onSelect receives
        // qualityLevel.
        if (!this.gated || this.allowed) {
            this.onSelect.invoke(this.qualityLevel);
        } else {
            this.onGated.invoke();
        }
        return E6.s_2.a;
    }
}
