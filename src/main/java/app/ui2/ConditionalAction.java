/*
 * No-argument action that hands its EncoderQuality to onSelect, or runs onGated instead when the
 * option is gated and not allowed.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.pairing.EncoderQuality;

public final class ConditionalAction implements Function0 {
    public final Function0 onGated;
    public final boolean gated;
    public final boolean allowed;
    public final EncoderQuality qualityLevel;
    public final Function1 onSelect;

    public ConditionalAction(boolean z, boolean z2, Function0 callback, Function1 consumer2, EncoderQuality qualityLevel) {
        this.gated = z;
        this.allowed = z2;
        this.onGated = callback;
        this.onSelect = consumer2;
        this.qualityLevel = qualityLevel;
    }

    @Override
    public final Object invoke() {
        // Gated false always selects. Gated true selects only when allowed is true, so onGated
        // runs only for gated true with allowed false.
        if (!this.gated || this.allowed) {
            this.onSelect.invoke(this.qualityLevel);
        } else {
            this.onGated.invoke();
        }
        return Unit.INSTANCE;
    }
}
