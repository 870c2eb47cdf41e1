/*
 * Suspends collecting updateCheckEvents into an ActivityStateCollector in mode 0.
 */
package app.capture2

import com.brariria.capturestudio.MainActivity

class ActivityFlowCollector(private val activity: MainActivity) {

    suspend fun collect() {
        activity.captureViewModel.updateCheckEvents.collect(ActivityStateCollector(activity, 0))
    }
}
