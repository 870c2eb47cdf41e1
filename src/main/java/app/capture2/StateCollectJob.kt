package app.capture2

import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Values from cameraReadyFlag go to an ActivityStateCollector built with this activity and 2.
 */
class StateCollectJob(
    val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cameraReady = activity.captureViewModel.cameraReadyFlag
        // Never returns: the flow is collected for the lifetime of the scope
        cameraReady.collect(ActivityStateCollector(activity, 2))
    }
}
