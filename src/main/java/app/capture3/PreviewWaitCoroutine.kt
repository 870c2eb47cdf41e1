package app.capture3

/**
 * Suspends while openingState is collected; 3 distinguishes this wait from the others.
 */
internal suspend fun PreviewWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    controller.openingState().collect(CameraStateCollector(request, 3))
}
