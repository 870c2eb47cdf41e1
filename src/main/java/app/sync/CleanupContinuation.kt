package app.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import v7.i_2

// Stays suspended until the scope is cancelled, then runs the receiver's cleanup.
internal fun i_2.cleanup(): suspend CoroutineScope.() -> Unit = {
    try {
        // Never returns normally; cancellation throws here, so the finally block runs.
        awaitCancellation()
    } finally {
        d()
    }
}
