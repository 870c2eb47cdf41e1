package app.replay

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import app.capture3.AudioPassthrough
import app.capture3.AudioTaskRunnable
import app.capture.FileLogger
import app.capture3.UvcDeferredTask
import media.InflateUtil

/** Mode 0 refreshes an [AudioSink]'s capabilities; any other mode updates [AudioPassthrough] routing. */
class AudioDeviceListener(
    @JvmField val wireWorksProxy: Any,
    @JvmField val queryDeepLinkServersProxy: Int
) : AudioDeviceCallback() {

    /**
     * Mode 0 recomputes capabilities on any addition, whatever the device type.
     */
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        when (queryDeepLinkServersProxy) {
            0 -> {
                val sink = wireWorksProxy as AudioSink
                sink.onCapabilitiesChanged(
                    AudioSupport.getCapabilities(sink.context, sink.audioAttributes, sink.routedDevice)
                )
            }
            else -> {
                val passthrough = wireWorksProxy as AudioPassthrough
                for (info in addedDevices) {
                    // The override is cleared once, even when several external sinks arrive
                    // together.
                    if (AudioPassthrough.isExternalSink(info)) {
                        // A failure here is ignored, so the log line and the USB check below still
                        // run.
                        runCatching {
                            passthrough.audioTrack?.setPreferredDevice(null)
                        }
                        FileLogger.log(
                            "AudioPassthrough",
                            "External headphone/Bluetooth sink added; cleared speaker override"
                        )
                        break
                    }
                }
                for (info in addedDevices) {
                    if (AudioPassthrough.isUsbEndpoint(info)) {
                        FileLogger.log("AudioPassthrough", "USB audio endpoint added by system callback")
                        // The epoch is read when the callback fires, not when the posted task
                        // runs.
                        val epoch = passthrough.usbEpoch
                        passthrough.handler.post(AudioTaskRunnable(passthrough, epoch, 7))
                        break
                    }
                }
            }
        }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
        when (queryDeepLinkServersProxy) {
            0 -> {
                val sink = wireWorksProxy as AudioSink
                val routedDevice = sink.routedDevice
                for (info in removedDevices) {
                    // A removed routed device is forgotten, so capabilities are computed without
                    // it.
                    if (InflateUtil.areEqual(info, routedDevice)) {
                        sink.routedDevice = null
                        break
                    }
                }
                sink.onCapabilitiesChanged(
                    AudioSupport.getCapabilities(sink.context, sink.audioAttributes, sink.routedDevice)
                )
            }
            else -> {
                val passthrough = wireWorksProxy as AudioPassthrough
                for (info in removedDevices) {
                    if (AudioPassthrough.isExternalSink(info)) {
                        // One deferred task is posted per callback, however many external sinks
                        // were removed.
                        passthrough.handler.post(UvcDeferredTask(passthrough, 2))
                        break
                    }
                }
                for (info in removedDevices) {
                    if (AudioPassthrough.isUsbEndpoint(info)) {
                        // The latch is only reset, and logged, when a failure time was recorded.
                        if (passthrough.usbRouteFailureAt != 0L) {
                            passthrough.usbRouteFailureAt = 0L
                            passthrough.usbRouteFailed = false
                            FileLogger.log(
                                "AudioPassthrough",
                                "USB audio route failure latch cleared by endpoint removal"
                            )
                        }
                        break
                    }
                }
            }
        }
    }
}
