/*
 * Keeps five state slots, a bit field and the latest result for a resumable call to
 * DiagnosticsScreens.sendDiagnostic. invokeSuspend re-enters that method with this object as its
 * last argument.
 */
package app.capture.ui;

import app.capture.ui2.DiagnosticsScreens;
import kotlin.coroutines.Continuation;

/** Continuation for DiagnosticsScreens.sendDiagnostic. */
public final class ScreenSuspendContinuation extends Y5.c_2 {
    public U.X_2 loadingState;
    public U.X_2 errorState;
    public U.X_2 fileState;
    public U.X_2 visibleState;
    public U.X_2 pageState;
    public int stateBits;
    public Object resultValue;

    public ScreenSuspendContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.resultValue = result;
        // Sets the sign bit and keeps the others, so stateBits 1 becomes 0x80000001.
        this.stateBits |= Integer.MIN_VALUE;
        return DiagnosticsScreens.sendDiagnostic(null, null, null, null, null, null, false, this);
    }
}
