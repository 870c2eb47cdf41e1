/*
 * Runs as a coroutine body that records which share role was chosen. invokeSuspend maps
 * ShareMode.Sender or ShareMode.Receiver to a text label and logs it as a role_selected event with
 * the given context.
 */
package app.ui2

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

public class RoleSelectionLogger(
        public val context: Context,
        public val role: ShareMode,
        completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val mode = when (role) {
            ShareMode.Sender -> "sender"
            ShareMode.Receiver -> "receiver"
        }
        TelemetryEvents.logEvent(context, "role_selected", mode)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RoleSelectionLogger(context, role, completion as Continuation<Any?>) as Continuation<Unit>
    }

    public override fun invoke(p1: Any?, p2: Any?): Any? {
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as RoleSelectionLogger).invokeSuspend(Result.success(Unit))
        return Unit
    }
}
