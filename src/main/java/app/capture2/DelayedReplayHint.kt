/*
 * After a four-second wait, shows one message if the camera is connected with a positive frame
 * rate, and the other message otherwise.
 */
package app.capture2

import kotlinx.coroutines.delay

class DelayedReplayHint(private val viewModel: CaptureViewModel) {

    suspend fun invoke() {
        delay(4000)
        val model = viewModel;
        if (model.isCameraConnected.value && model.frameRate.value.toFloat() > 0.0f) {
            model.showToast(model.getString(2131888013))
        } else {
            model.showToast(model.getString(2131888014))
        }
    }
}
