package app.capture

import kotlinx.coroutines.CoroutineScope

class CollectFlowContinuation(
    val source: CameraSource,
    val engine: CaptureEngineManager
) : suspend (CoroutineScope) -> Unit {
    // The collected flow never completes, so this suspends until cancelled
    override suspend fun invoke(scope: CoroutineScope) {
        // Every error the source emits goes to StateSetterAdapter with engine and 9.
        source.getError().collect(StateSetterAdapter(engine, 9))
    }
}
