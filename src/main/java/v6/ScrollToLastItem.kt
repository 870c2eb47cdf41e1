/*
 * Runs, as a two-state coroutine, a one-off move of the list to the last entry of the current item
 * collection. invoke builds a fresh instance through create and runs invokeSuspend. Label 0 reads
 * the items and starts the move; label 1 resumes after a suspension. A null or empty collection
 * ends at once with Unit.
 */
package v6

import androidx.compose.foundation.MutatePriority
import androidx.compose.runtime.MutableState
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import app.diagnose.ItemCollection

class ScrollToLastItem(
    @JvmField val listState: E.D_2,
    @JvmField val itemsState: MutableState<*>,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    @JvmField
    var label = 0

    /**
     * Each copy starts at label 0, so every invoke gets its own state machine.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ScrollToLastItem(listState, itemsState, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ScrollToLastItem).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val currentLabel = this.label
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultKt.throwOnFailure(result)
            return Unit
        }
        ResultKt.throwOnFailure(result)
        val items = itemsState.value as ItemCollection?
        val size = if (items != null) items.entries.size else 0
        if (size > 0) {
            this.label = 1
            val state = this.listState
            val scrollHelper = state.d
            // The target index is size - 1, so five entries give index 4.
            val scrollBlock = G.i_2(size - 1, state.h, scrollHelper, null)
            var outcome = (scrollHelper.i as E.D_2).e(MutatePriority.Default, scrollBlock, this)
            // Any non-suspended result becomes Unit. On suspension, label is already 1, so
            // resumption goes to the label 1 branch, which only rethrows a failure and returns
            // Unit.
            if (outcome !== COROUTINE_SUSPENDED) {
                outcome = Unit
            }
            if (outcome === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
