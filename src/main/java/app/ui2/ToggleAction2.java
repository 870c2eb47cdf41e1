/*
 * Changes one flag of a PrefsState, with sheetOffset choosing both the flag and the kind of
 * change. Cases 0, 1 and 5 invert flagFive, flagSix and flagNine. Case 2 clears flagSeven through
 * its setter, cases 3 and 4 set flagEight to true or false, and any other value inverts flagNine
 * as case 5 does.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleAction2 implements Function0 {
    public final int sheetOffset;
    public final PrefsState sheetState;

    public ToggleAction2(PrefsState state, int offset) {
        this.sheetOffset = offset;
        this.sheetState = state;
    }

    @Override
    public final Object invoke() {
        switch (this.sheetOffset) {
            case 0:
                {
                    MutableState flagFive = this.sheetState.flagFive$delegate;
                    // The toggle is a separate read and write. Two invocations therefore flip the
                    // value twice, for example false to true and back to false.
                    flagFive.setValue(!((Boolean) flagFive.getValue()).booleanValue());
                    break;
                }
            case 1:
                {
                    MutableState flagSix = this.sheetState.flagSix$delegate;
                    flagSix.setValue(!((Boolean) flagSix.getValue()).booleanValue());
                    break;
                }
            case 2:
                this.sheetState.setFlagSeven(false);
                break;
            case 3:
                this.sheetState.flagEight$delegate.setValue(Boolean.TRUE);
                break;
            case 4:
                this.sheetState.flagEight$delegate.setValue(Boolean.FALSE);
                break;
            case 5:
                {
                    MutableState flagNine = this.sheetState.flagNine$delegate;
                    flagNine.setValue(!((Boolean) flagNine.getValue()).booleanValue());
                    break;
                }
            default:
                {
                    MutableState flagNine = this.sheetState.flagNine$delegate;
                    flagNine.setValue(!((Boolean) flagNine.getValue()).booleanValue());
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
