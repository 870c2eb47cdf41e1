/*
 * Trial start builds its call on the IO dispatcher. Each flow helper awaits its suspend function
 * before emitting, so a function that throws emits nothing.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.StartTrial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Suspend helpers for starting a trial and for emitting mapped or combined flow values.
class SuspendLambdaAdapter(private val owner: CaptureViewModel) {
    suspend fun startTrial(token: String, sourceInstallId: String) {
        // Read before switching dispatchers, so the IO block uses the client that is active at
        // call time.
        val client = owner.activeClient
        withContext(Dispatchers.IO) {
            StartTrial(client, token, sourceInstallId)
        }
    }

    suspend fun mapAndEmit(collector: FlowCollector<Any?>, value: Any?, transform: suspend (Any?) -> Any?) {
        collector.emit(transform(value))
    }

    suspend fun combineAndEmit(collector: FlowCollector<Any?>, values: Array<Any?>, combine: suspend (Any?, Any?, Any?) -> Any?) {
        // Needs at least three values: fewer throws, and extra ones are ignored.
        collector.emit(combine(values[0], values[1], values[2]))
    }
}
