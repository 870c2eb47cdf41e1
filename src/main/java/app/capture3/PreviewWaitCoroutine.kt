package app.capture3

/**
 * Suspends while previewState is collected; 3 distinguishes this wait from the others.
 */
internal suspend fun PreviewWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    controller.previewState.collect(CameraStateCollector(request, 3))
}
