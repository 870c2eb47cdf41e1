/*
 * Emits Unit at once and then every 5 seconds until cancelled. Because emit suspends, a slow
 * collector lengthens each gap.
 */
package app.capture

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

// 周期轮询触发器：以 5 秒间隔不断调用下游 emit
internal class PollingCollector(private val collector: FlowCollector<Any?>) {
    suspend fun run() {
        while (coroutineContext.isActive) {
            collector.emit(Unit)
            delay(5000)
        }
    }
}
