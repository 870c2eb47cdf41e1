package app.capture

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the manager's capture events into the given state holder. The collection never completes.
 */
class StopCaptureCoroutine(
    @JvmField val scope: CaptureEngineManager,
    @JvmField val state: CaptureUiState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        scope.captureEvents().collect(StateSetterAdapter(state, 1))
    }
}
