/*
 * Calls block and passes its result, or a d7.o_2 built from any Throwable it throws, to scope.W.
 * COROUTINE_SUSPENDED passes straight through, and a d7.o_2 state throws its a.
 */
package app.android

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

fun runSafely(scope: i7.r_2, receiver: i7.r_2, block: (Any?, Any?) -> Any?): Any? {
    val result: Any? = try {
        block(receiver, scope)
    } catch (e: Throwable) {
        d7.o_2(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = scope.W(result)
    if (state === d7.y_2.e) {
        return COROUTINE_SUSPENDED
    }
    if (state is d7.o_2) {
        throw state.a
    }
    return d7.y_2.A(state)
}
