/*
 * Runs the owner scope's block function from a suspending context.
 */
package app.scope

internal suspend fun pointerBlockJob(owner: CoroutineScope) {
    owner.block()
}
