package app.capture3

internal suspend fun TimelineWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while zoomState is collected; 8 distinguishes this wait from the others.
    controller.zoomState().collect(CameraStateCollector(request, 8))
}
