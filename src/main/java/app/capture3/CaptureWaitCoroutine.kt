package app.capture3

internal suspend fun CaptureWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while frameRateState is collected; 7 distinguishes this wait from the others.
    controller.frameRateState().collect(CameraStateCollector(request, 7))
}
