/*
 * Suspends the caller until the receiving job completes, by joining it.
 */
package app.capture

import kotlinx.coroutines.Job

@JvmName(name = "awaitStepCoroutine")
private suspend fun Job.awaitStepCoroutine() {
    this@awaitStepCoroutine.join()
}
