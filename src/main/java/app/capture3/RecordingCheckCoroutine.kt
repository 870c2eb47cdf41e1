/*
 * Suspends while collecting isRecording into a CameraStateCollector tagged 4 for request.
 */
package app.capture3

internal suspend fun RecordingCheckCoroutine(controller: CameraSession, request: CaptureEngineManager) {
    controller.isRecording.collect(CameraStateCollector(request, 4))
}
