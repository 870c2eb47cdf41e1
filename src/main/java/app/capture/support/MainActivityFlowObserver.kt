/*
 * Routes each updateCheckRequests value to the collector's variant 1, which starts an update
 * check.
 */
package app.capture.support

import com.brariria.capturestudio.MainActivity

class MainActivityFlowObserver(private val activity: MainActivity) { suspend fun run() { activity.captureViewModel.updateCheckRequests.collect(MainActivityUpdateCollector(1, activity)) }
}
