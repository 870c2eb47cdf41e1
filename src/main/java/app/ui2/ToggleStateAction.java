/*
 * Wraps a single write to a Compose MutableState in a parameterless action chosen by kind. Some
 * kinds flip the stored Boolean, some set it to true or false, and a few hand the write to
 * DialogContent.writeFlag or CaptureHudKt.setFlagState. Each call makes one write and returns
 * Unit. Any kind above 28, and any negative kind, sets the flag to false.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import java.util.List;
import app.ui3.DialogContent;
import app.ui3.CaptureHudKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleStateAction implements Function0 {
    // Selects how this instance updates the flag.
    public final int kind;
    /**
     * The state is expected to hold a Boolean. Kinds that flip it read it first, so a null value
     * throws NullPointerException and a non-Boolean throws ClassCastException.
     */
    public final MutableState state;

    public ToggleStateAction(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                // Flipping reads the current value and writes its negation, so true becomes false;
                // kinds 1 to 5, 7, 13 and 15 do the same, and two quick calls restore the starting
                // value.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 1:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 2:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 3:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 4:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 5:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 6:
                // Kinds that write false ignore the current value, so repeated calls leave it
                // false and do not throw on a null value.
                mutableState.setValue(Boolean.FALSE);
                break;
            case 7:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 8:
                List list = Defaults.items;
                // Kinds 8, 12, 14, 20 and 22 force the flag to true.
                mutableState.setValue(Boolean.TRUE);
                break;
            case 9:
                List list2 = Defaults.items;
                mutableState.setValue(Boolean.FALSE);
                break;
            case 10:
                // Kinds 10 and 23 send the false write through DialogContent.writeFlag instead of
                // setting the state directly.
                DialogContent.writeFlag(mutableState, false);
                break;
            case 11:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 12:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 13:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 14:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 15:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                break;
            case 16:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 17:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 18:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 19:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 22:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 23:
                DialogContent.writeFlag(mutableState, false);
                break;
            case 24:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 25:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 27:
                // Kinds 27 and 28 hand the value to CaptureHudKt.setFlagState: true for 27 and
                // false for 28.
                CaptureHudKt.setFlagState(mutableState, true);
                break;
            case 28:
                CaptureHudKt.setFlagState(mutableState, false);
                break;
            default:
                // The default writes false, so a mistyped kind clears the flag instead of failing.
                mutableState.setValue(Boolean.FALSE);
                break;
        }
        return unit;
    }
}
