/*
 * Collects the recorder's preview state into a StateSetterAdapter for config, passing 2.
 */
package app.capture

class StartPreviewCoroutine(private val source: VideoRecorder, private val config: CaptureEngineManager) {
    suspend fun run() = source.getPreviewState().collect(StateSetterAdapter(config, 2))
}
