/*
 * Runs the suspending block, ignores whatever it returns, then returns true.
 */
package app.capture

suspend fun BooleanSuspendLambda(
    block: suspend () -> Any?
): Boolean {
    block()
    return true
}
