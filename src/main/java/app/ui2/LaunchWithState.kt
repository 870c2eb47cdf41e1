/*
 * Hands an account request, built from the callback and both states, to the given coroutine scope.
 */
package app.ui2

import app.capture.AccountRequestLambda

internal suspend fun launchWithState(
    coroutineScope: app.scope.A_2,
    callback: (Any?) -> Any?,
    primaryState: U.W_2,
    secondaryState: U.W_2,
) {
    A.z1_2.d(
        coroutineScope, null, null,
        AccountRequestLambda(callback, primaryState, secondaryState, null), null
    )
}
