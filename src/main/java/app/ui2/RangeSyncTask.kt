/*
 * Coroutine body that builds a CaptureLambda from the min and max bounds, the scope it was started
 * in and the result callback, then hands it to A.z1_2.d with that scope. create copies the bounds
 * and callback into a fresh task and stores the incoming scope, and invoke runs that copy from its
 * first step. The label field keeps a second entry from repeating the call.
 */
package app.ui2

import app.capture2.CaptureLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class RangeSyncTask(
    private val minValue: Double?,
    private val maxValue: Double?,
    private val onResult: (Any?) -> Unit,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<app.scope.A_2, Continuation<Any?>, Any?> {

    private var label = 0
    /**
     * Holds the value passed to create; it is read as the scope only on the first step, so it must
     * be set before invokeSuspend runs.
     */
    private var scope: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val task: RangeSyncTask = RangeSyncTask(
            this.minValue,
            this.maxValue,
            this.onResult,
            completion as Continuation<Any?>
        )
        // Scope is set after construction because the constructor has no parameter for it; without
        // this the cast in invokeSuspend would fail.
        task.scope = value
        return task as Continuation<Unit>
    }

    override fun invoke(o: app.scope.A_2, o1: Continuation<Any?>): Any? {
        val instance = create(o, o1)
        val task = instance as RangeSyncTask
        return task.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        // Rethrows a failure passed in on resumption before any state is checked.
        result.getOrThrow()
        if (this.label == 0) {
            val s = this.scope as app.scope.A_2
            // Either bound may be null, and both are passed to CaptureLambda unchanged together
            // with the callback.
            val lambda = CaptureLambda(this.minValue, this.maxValue, s, this.onResult, 5)
            // The label is set before the call. A resumption after suspension then rethrows a failure
            // or skips straight to returning Unit instead of launching again.
            this.label = 1
            if (A.z1_2.d(s, null, null, null, lambda, this, 7) == coroutineSuspended) {
                return coroutineSuspended
            }
        }
        return Unit
    }
}
