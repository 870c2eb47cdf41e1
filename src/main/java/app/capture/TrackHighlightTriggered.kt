/*
 * Records a "highlight" feature event of type "triggered" through TelemetryEvents, using the view
 * model's application as context.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import app.capture3.TelemetryEvents

class TrackHighlightTriggered(
    private val viewModel: CaptureViewModel,
) {
    suspend operator fun invoke() {
        val context = viewModel.getApplication<Application>()
        TelemetryEvents.trackFeatureEvent(context, "highlight", "triggered")
    }
}
