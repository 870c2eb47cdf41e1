/*
 * A no-argument action over a shared MutableState and SharedPreferences. Variant 0 flips a Boolean
 * state, saves it and, when the state turns on, notifies the auto slicer; any other variant passes
 * a fixed key and true to b_2.r and then sets the state to true.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;
import app.capture3.HighlightAutoSlicer;
import c3.b_2;

public final class AutoSliceToggle implements Function0 {
    public final MutableState state;
    public final int variant;
    public final SharedPreferences preferences;

    public AutoSliceToggle(SharedPreferences sharedPreferences, MutableState mutableState, int i) {
        this.variant = i;
        this.preferences = sharedPreferences;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        SharedPreferences sharedPreferences = this.preferences;
        MutableState mutableState = this.state;
        switch (this.variant) {
            case 0:
                // The state must already hold a non-null Boolean, or the unboxing throws. It is
                // written first so the two reads below see the new value.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                sharedPreferences.edit().putBoolean("hlAutoSliceEnabled", ((Boolean) mutableState.getValue()).booleanValue()).apply();
                if (((Boolean) mutableState.getValue()).booleanValue()) {
                    HighlightAutoSlicer.notifyPending();
                }
                return unit;
            default:
                b_2.r(sharedPreferences, "first_frame_tip_seen", true);
                mutableState.setValue(Boolean.TRUE);
                return unit;
        }
    }
}
