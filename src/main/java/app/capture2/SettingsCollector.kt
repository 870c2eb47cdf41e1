/*
 * Applies each settings emission to the view model, audio controller and highlight controller,
 * writing the watermark flag to both watermarkEnabled and watermarkState.
 */
package app.capture2

suspend fun CaptureViewModel.runSettingsCollector() {
    usbMonitor.settingsFlow.collect { s ->
            useDroidCam.value = s.useDroidCam
            audioController.muted = s.mic2LiveEnabled
            audioController.useSWMuxer = s.useSWMuxer
            watermarkEnabled.value = s.watermarkEnabled
            watermarkState = s.watermarkEnabled
            highlightController.updateSettings(s, highlightSettingsState.value)
        }
}
