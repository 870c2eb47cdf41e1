/*
 * Forwards every recorder encoder state to the manager; invoke suspends until cancelled.
 */
package app.capture

class StopFlowContinuation(
    private val recorder: VideoRecorder,
    private val manager: CaptureEngineManager
) {
    suspend operator fun invoke(): Nothing = recorder.encoderState.collect { manager.applyEncoderState(it) }
}
