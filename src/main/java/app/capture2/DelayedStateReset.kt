/*
 * Clears the toast message after a fixed three-second wait.
 */
package app.capture2

/**
 * 延迟状态重置
 */
internal class DelayedStateReset(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(3000)
        viewModel.toastMessage.value = null
    }
}
