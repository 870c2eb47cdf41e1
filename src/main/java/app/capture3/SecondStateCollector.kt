package app.capture3

class SecondStateCollector(
    private val source: CameraSession,
    private val target: CaptureEngineManager,
) {

    /**
     * Suspends while sourceSizeState is collected, forwarding each value to target with 10.
     */
    suspend operator fun invoke() {
        source.sourceSizeState()
            .collect(CameraStateCollector(target, 10))
    }
}
