/*
 * Only records a telemetry feature event from the title and message, converting the optional code
 * to Long; nothing is shown to the user.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.TelemetryEvents

class ShowErrorJob(private val viewModel: CaptureViewModel, private val title: String, private val message: String, private val code: Int?) {
    suspend operator fun invoke() {
        TelemetryEvents.trackFeatureEvent(
            viewModel.getApplication(),
            title, message, code?.toLong()
        )
    }
}
