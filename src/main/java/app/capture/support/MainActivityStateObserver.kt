package app.capture.support

import com.brariria.capturestudio.MainActivity

/**
 * Routes each completeUpdateRequests value to the collector's variant 2, which completes a
 * downloaded update.
 */
class MainActivityStateObserver(private val activity: MainActivity) { suspend fun run() { activity.captureViewModel.completeUpdateRequests.collect(MainActivityUpdateCollector(2, activity)) }
}
