/*
 * After a three-second wait, shows one of two messages, chosen only by whether the camera is
 * connected.
 */
package app.capture2

import kotlinx.coroutines.delay

class DelayedStatusHint(private val viewModel: CaptureViewModel) {

    suspend fun invoke() {
        delay(3000)
        val model = viewModel;
        if (model.isCameraConnected.value) {
            model.showToast(model.getString(2131888013))
        } else {
            model.showToast(model.getString(2131888014))
        }
    }
}
