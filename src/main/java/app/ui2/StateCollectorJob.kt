/*
 * Passes the PointerInputScope to A.X_2.g, along with wrappers built from the running flag, the
 * result counter, onResult and the value state.
 */
package app.ui2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class StateCollectorJob(private val isRunning: MutableState<Boolean>, private val resultState: MutableIntState, private val onResult: (Any?) -> Unit, private val valueState: MutableFloatState) {
    suspend operator fun invoke(scope: PointerInputScope) {
        A.X_2.g(scope, ActionHandler(17, isRunning), CounterAction(resultState, 2), null, ComposeLambdaAdapter(onResult, valueState, 6))
    }
}
