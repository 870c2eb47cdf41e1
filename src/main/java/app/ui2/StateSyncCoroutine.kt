/*
 * Builds a kind 1 PointerStateLambda and a kind 0 PointerUpdateLambda over both states, passes
 * them with scope to A.X_2.f, and returns when that call returns or resumes the continuation.
 */
package app.ui2

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class StateSyncCoroutine(
    val sourceState: U.W_2,
    val targetState: U.W_2,
) : suspend (app.scope.A_2) -> Unit {
    override suspend fun invoke(scope: app.scope.A_2) {
        val getter = PointerStateLambda(sourceState, targetState, 1)
        val setter = PointerUpdateLambda(sourceState, targetState, 0)
        // The detector takes its continuation and default-argument mask explicitly.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            A.X_2.f(scope, getter, null, null, setter, continuation, 6)
        }
    }
}
