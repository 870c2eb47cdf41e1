package app.capture3

internal suspend fun FailureWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while progressState is collected; 6 distinguishes this wait from the others.
    controller.progressState.collect(CameraStateCollector(request, 6))
}
