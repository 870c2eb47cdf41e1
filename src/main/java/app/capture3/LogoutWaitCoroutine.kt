package app.capture3

/**
 * Suspends while previewingState is collected; 5 distinguishes this wait from the others.
 */
internal suspend fun LogoutWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    controller.previewingState().collect(CameraStateCollector(request, 5))
}
