package app.capture3

internal suspend fun CaptureWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while recordingState is collected; 7 distinguishes this wait from the others.
    controller.recordingState.collect(CameraStateCollector(request, 7))
}
