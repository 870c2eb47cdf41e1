package app.ui2

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingLoop(
    val sink: Boolean,
    val running: U.b0_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // sink never changes, so this loops until cancelled, recording elapsedRealtime every 500
        // ms.
        while (sink) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            running.l(elapsedRealtime)
            delay(500L)
        }
    }
}
