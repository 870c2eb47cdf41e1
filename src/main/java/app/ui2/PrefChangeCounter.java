package app.ui2;

import android.content.SharedPreferences;

/**
 * Every kind does the same thing, whatever key changed: the counter advances by one per change
 * event.
 */
public final class PrefChangeCounter implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    // Bumped on every preference change so observers recompose.
    public final U.a0_2 counter;

    public PrefChangeCounter(U.a0_2 intState, int i) {
        this.kind = i;
        this.counter = intState;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.kind) {
            case 0:
                U.a0_2 intState = this.counter;
                // The new value is derived from the counter's current value, so each event adds
                // exactly one.
                intState.l(intState.k() + 1);
                break;
            case 1:
                U.a0_2 intState2 = this.counter;
                intState2.l(intState2.k() + 1);
                break;
            default:
                U.a0_2 intState3 = this.counter;
                intState3.l(intState3.k() + 1);
                break;
        }
    }
}
