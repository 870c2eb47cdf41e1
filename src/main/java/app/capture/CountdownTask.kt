/*
 * Counts purchaseState down from 60 to 0, one step per second, taking about a minute in all.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

class CountdownTask(private val owner: CaptureViewModel) {
    suspend fun run() {
        owner.purchaseState.value = 60
        while (owner.purchaseState.value > 0) {
            delay(1000L)
            owner.purchaseState.value = owner.purchaseState.value - 1
        }
    }
}
