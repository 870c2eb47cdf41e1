/*
 * Holds one process-wide probing flag that starts false; probingState is a read-only view, so only
 * code with probingFlag can change it.
 */
package app.capture3;

public final class ProbingHolder {
    public static final kotlinx.coroutines.flow.MutableStateFlow probingFlag = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final kotlinx.coroutines.flow.StateFlow probingState = kotlinx.coroutines.flow.FlowKt.asStateFlow(ProbingHolder.probingFlag);

    public static kotlinx.coroutines.flow.StateFlow getProbingState() {
        return probingState;
    }
}
