package app.capture3

/**
 * Suspends while frameCountState is collected; 5 distinguishes this wait from the others.
 */
internal suspend fun LogoutWaitCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    controller.frameCountState.collect(CameraStateCollector(request, 5))
}
