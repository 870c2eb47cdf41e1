/*
 * Copies each config emitted by usbMonitor.configFlow into the view model's UVC and HID
 * vendor/product ids and audio source and channel.
 */
package app.capture2

suspend fun CaptureViewModel.runConfigCollector() {
    usbMonitor.configFlow.collect { config ->
            uvcVendorId.value = config.uvcVid
            uvcProductId.value = config.uvcPid
            hidVendorId.value = config.hidVid
            hidProductId.value = config.hidPid
            audioSource.value = config.audioSource
            audioChannel.value = config.audioChannel
        }
}
