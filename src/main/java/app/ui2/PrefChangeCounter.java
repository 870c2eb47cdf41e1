/*
 * Counts SharedPreferences changes into a Compose MutableIntState. Every kind behaves the same,
 * adding one for any key, including a null key. The preferences object keeps only a weak reference
 * to a registered listener, so the owner must hold on to this instance for the updates to keep
 * coming.
 */
package app.ui2;

import androidx.compose.runtime.MutableIntState;

import android.content.SharedPreferences;

public final class PrefChangeCounter implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    // Bumped on every preference change so observers recompose.
    public final MutableIntState counter;

    public PrefChangeCounter(MutableIntState intState, int i) {
        this.kind = i;
        this.counter = intState;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.kind) {
            case 0:
                MutableIntState intState = this.counter;
                // Listener callbacks arrive on the main thread. After Integer.MAX_VALUE the count
                // wraps to Integer.MIN_VALUE.
                intState.setIntValue(intState.getIntValue() + 1);
                break;
            case 1:
                MutableIntState intState2 = this.counter;
                intState2.setIntValue(intState2.getIntValue() + 1);
                break;
            default:
                MutableIntState intState3 = this.counter;
                intState3.setIntValue(intState3.getIntValue() + 1);
                break;
        }
    }
}
