/*
 * Coroutine body that calls d7.y_2.g with 6000 and itself as continuation, then passes the
 * source's revision to onDelayElapsed. create and invoke build a fresh copy that keeps the same
 * callback and source. invokeSuspend uses label as a two-step state machine, so resuming after the
 * wait skips the call and goes straight to the callback.
 */
package app.ui2

import app.entitlement2.MembershipGateTip
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class DelayedCallback(
    private val onDelayElapsed: (Long) -> Unit,
    private val source: MembershipGateTip,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<d7.x_2, Continuation<Any?>, Any?> {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(`object`: Any?, continuation: Continuation<*>): Continuation<Unit> {
        // A new instance starts at label 0, so each invocation runs the wait again rather than
        // sharing progress with this object.
        return DelayedCallback(onDelayElapsed, source, continuation as Continuation<Any?>?) as Continuation<Unit>
    }

    override fun invoke(coroutineScope: d7.x_2, continuation: Continuation<Any?>): Any? {
        return (create(coroutineScope, continuation) as DelayedCallback).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(obj: Result<Any?>): Any? {
        val coroutine_suspended: Any? = COROUTINE_SUSPENDED
        // On resumption a failed result is rethrown here, and the callback is not run.
        obj.getOrThrow()
        if (label == 0) {
            // Label becomes 1 before the call, so a resumption falls through to the callback
            // instead of repeating the wait.
            label = 1
            if (d7.y_2.g(6000L, this) === coroutine_suspended) {
                return coroutine_suspended
            }
        }
        // Revision is read only after the wait, so the callback gets the value current at that
        // moment, not at construction.
        val long: Long = source.revision
        val function1: (Long) -> Unit = onDelayElapsed
        val currentTimeMillis: Long = long
        function1.invoke(java.lang.Long.valueOf(currentTimeMillis))
        return Unit
    }
}
