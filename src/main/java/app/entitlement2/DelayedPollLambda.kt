/*
 * Suspends the calling coroutine for the given milliseconds without blocking its thread.
 */
package app.entitlement2

import kotlinx.coroutines.delay

internal suspend fun delayedPoll(delayMilliseconds: Long) {
    delay(delayMilliseconds)
}
