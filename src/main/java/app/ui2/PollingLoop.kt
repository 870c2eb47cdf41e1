/*
 * Writes SystemClock.elapsedRealtime() into running every 500 ms. sink is a fixed val, so false
 * returns at once and true loops until the coroutine is cancelled.
 */
package app.ui2

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingLoop(
    val sink: Boolean,
    val running: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (sink) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            running.longValue = elapsedRealtime
            delay(500L)
        }
    }
}
