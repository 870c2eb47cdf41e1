package app.capture3

internal suspend fun FailureWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while previewSizeState is collected; 6 distinguishes this wait from the others.
    controller.previewSizeState().collect(CameraStateCollector(request, 6))
}
