/*
 * Runs the delegate once and swallows any Exception except CancellationException, which is
 * rethrown so coroutine cancellation still propagates.
 */
package app.capture

import java.util.concurrent.CancellationException

/**
 * 单次触发器：调用一次 delegate，吞掉异常（CancellationException 则向上传播）。
 */
internal class CancellableInvoker(private val delegate: suspend () -> Unit) {
    suspend fun run() {
        try {
            delegate()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }
}
