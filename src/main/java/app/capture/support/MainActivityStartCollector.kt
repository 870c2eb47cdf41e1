/*
 * Routes each externalDisplayEnabled value to the collector's variant 0, which syncs the display
 * controller.
 */
package app.capture.support

import com.brariria.capturestudio.MainActivity

class MainActivityStartCollector(private val activity: MainActivity) { suspend fun run() { activity.captureViewModel.externalDisplayEnabled.collect(MainActivityUpdateCollector(0, activity)) }
}
