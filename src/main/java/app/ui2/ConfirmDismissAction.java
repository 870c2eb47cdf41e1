/*
 * Wraps a delegate callback and a MutableState so that one invocation updates the state and, in
 * most kinds, runs the delegate. The kind chosen at construction fixes which update happens and
 * whether the delegate runs. Where a flag is cleared and the delegate also runs, the write comes
 * first, so the delegate sees the cleared value.
 */
package app.ui2;

import app.capture3.RecordingStatus;
import app.firstrun.CaptureScreenKt;
import app.result.Tuples;
import app.ui3.CaptureHudKt;
import functions.Callback;
import androidx.compose.runtime.MutableState;

// Function0 variants that mostly clear a state flag and then invoke the delegate action;
// kind 3 stores the action's result in the state instead.
public final class ConfirmDismissAction implements Callback {
  public final int kind;
  public final Callback action;
  public final MutableState state;

  public ConfirmDismissAction(Callback action, MutableState state, int kind) {
    this.kind = kind;
    this.action = action;
    this.state = state;
  }

  @Override
  public Object invoke() {
    Tuples.Unit unit = Tuples.Unit.INSTANCE;
    Callback action = this.action;
    MutableState state = this.state;
    switch (this.kind) {
      // Acts as a two-step dismiss: while the flag is true, a call only clears it, and only a call
      // made while it is false runs the action. For example, with the flag true, the first invoke
      // sets it false, and the next invoke runs the action if nothing has set the flag back.
      case 0:
        if (FilterPanelKt.asBoolean(state)) {
          state.setValue(Boolean.FALSE);
        } else {
          action.invoke();
        }
        return unit;
      case 1:
        {
          state.setValue(Boolean.FALSE);
          action.invoke();
          return unit;
        }
      case 2:
        {
          CaptureHudKt.setFlagState(state, false);
          action.invoke();
          return unit;
        }
      case 3:
        {
          // The delegate must return a RecordingStatus here; anything else makes the cast throw
          // ClassCastException before the state is written.
          RecordingStatus status = (RecordingStatus) action.invoke();
          state.setValue(status);
          return unit;
        }
      case 4:
        {
          int defaultFlag = CaptureScreenKt.DEFAULT_FLAG;
          state.setValue(Boolean.FALSE);
          action.invoke();
          return unit;
        }
      case 5:
        {
          CaptureScreenKt.setFlag(state, false);
          action.invoke();
          return unit;
        }
      case 6:
        {
          CaptureScreenKt.setFlag(state, false);
          action.invoke();
          return unit;
        }
      case 7:
        {
          CaptureScreenKt.setFlag(state, false);
          action.invoke();
          return unit;
        }
      case 8:
        {
          CaptureScreenKt.setFlag(state, false);
          action.invoke();
          return unit;
        }
      // Kinds 5 to 8 and every unlisted kind share the same behavior: clear the flag through
      // setFlag, then run the action.
      default:
        {
          CaptureScreenKt.setFlag(state, false);
          action.invoke();
          return unit;
        }
    }
  }
}
