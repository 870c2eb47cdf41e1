/*
 * Saves the suspended state of CaptureStateCollector.autoStartAudioOnConnect. When resumed, it
 * records the result and calls that method again with false and itself.
 */
package app.capture2;

import app.capture.viewmodel.CaptureStateCollector;

import kotlin.coroutines.Continuation;

public final class PermissionContinuation extends Y5.c_2 {

    public int label;

    public CaptureStateCollector savedCollector;

    public boolean flag;

    public Object result;

    public final CaptureStateCollector stateCollector;

    public PermissionContinuation(CaptureStateCollector captureStateCollector, Continuation continuation) {
        super(continuation);
        this.stateCollector = captureStateCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Re-entry always passes false as the flag argument.
        return this.stateCollector.autoStartAudioOnConnect(false, this);
    }
}
