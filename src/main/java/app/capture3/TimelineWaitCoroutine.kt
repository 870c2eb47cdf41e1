package app.capture3

internal suspend fun TimelineWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    // Suspends while exposureState is collected; 8 distinguishes this wait from the others.
    controller.exposureState.collect(CameraStateCollector(request, 8))
}
