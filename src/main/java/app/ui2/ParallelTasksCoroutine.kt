/*
 * Installs tap detection in a pointer input scope. Two TierTask objects share both states and are
 * told apart by 0 for long press and 1 for tap.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class ParallelTasksCoroutine(
    val firstState: MutableState<*>, val secondState: MutableState<*> ) {

    suspend operator fun invoke(scope: PointerInputScope) {
        val onLongPress = TierTask(scope, firstState, secondState, 0)
        val onTap = TierTask(scope, firstState, secondState, 1)
        // detectTapGestures keeps suspending and handling gestures until the pointer input scope
        // is cancelled.
        scope.detectTapGestures(onLongPress = onLongPress, onTap = onTap)
    }
}
