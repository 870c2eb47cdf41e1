/*
 * Collects the recorder's recording flag into a StateSetterAdapter for config, passing 3.
 */
package app.capture

class RecordingCheckCoroutine(private val source: VideoRecorder, private val config: CaptureEngineManager) {
    suspend fun run() = source.isRecording().collect(StateSetterAdapter(config, 3))
}
