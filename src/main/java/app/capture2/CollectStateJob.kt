package app.capture2

import kotlinx.coroutines.flow.first

class CollectStateJob(private val viewModel: CaptureViewModel) {

    /**
     * Suspends until the camera is connected and returns true.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(): Boolean {
        return viewModel.isCameraConnected.first(BooleanIdentityAction(2, null) as suspend (Boolean) -> Boolean)
    }
}
