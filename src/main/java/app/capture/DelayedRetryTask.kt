/*
 * Fetches the account state with refresh allowed, then passes a CaptureTask built from that state
 * to clock.mutateAndVerify with the given delay. A failed fetch hands over null, and cancellation
 * is rethrown.
 */
package app.capture


import app.capture2.CaptureViewModel
import java.util.concurrent.CancellationException

// 查询账号状态后，按给定延迟调度 CaptureTask
internal class DelayedRetryTask(
    private val delayMillis: Long,
    private val c: CaptureViewModel,
    private val deviceId: String,
) {
    suspend fun run() {
        val initialState = try {
            c.fetchAccountState(allowRefresh = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        c.clock.mutateAndVerify(delayMillis, CaptureTask(c, deviceId, initialState))
    }
}
