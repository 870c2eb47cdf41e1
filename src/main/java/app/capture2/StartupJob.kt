package app.capture2

import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Values from externalDisplayEnabledState go to an ActivityStateCollector built with this activity and 1.
 */
class StartupJob(
    val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.getCaptureViewModel()
        // Never returns: the flow is collected for the lifetime of the scope
        viewModel.externalDisplayEnabledState.collect(ActivityStateCollector(activity, 1))
    }
}
