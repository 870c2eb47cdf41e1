package app.capture3

class FirstStateCollector(
    private val source: CameraSession,
    private val target: CaptureEngineManager,
) {

    /**
     * Suspends while outputSizeState is collected, forwarding each value to target with 9.
     */
    suspend operator fun invoke() {
        source.outputSizeState()
            .collect(CameraStateCollector(target, 9))
    }
}
