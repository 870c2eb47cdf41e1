/*
 * Reacts to audio devices appearing or disappearing for one of two owners chosen by the mode
 * value: mode 0 treats the owner as an AudioSink and recomputes its AudioCapabilities, and any
 * other mode treats it as an AudioPassthrough and adjusts its routing. In passthrough mode each
 * callback scans the device list twice, once for playback devices and once for USB inputs, and
 * each scan acts at most once because it breaks on its first match. Passthrough work is either
 * done in place or posted to the owner's main handler.
 */
package app.replay

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import app.capture3.AudioPassthrough
import app.capture3.AudioTaskRunnable
import app.capture.FileLogger
import app.capture3.UvcDeferredTask
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.audio.AudioCapabilities

/** Mode 0 refreshes an [AudioSink]'s capabilities; any other mode updates [AudioPassthrough] routing. */
class AudioDeviceListener(
    @JvmField val wireWorksProxy: Any,
    @JvmField val queryDeepLinkServersProxy: Int
) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        when (queryDeepLinkServersProxy) {
            0 -> {
                // Capabilities are recomputed for the sink's current routed device on every
                // addition, whatever kind of device was added.
                val sink = wireWorksProxy as AudioSink
                sink.onCapabilitiesChanged(
                    AudioCapabilities.getCapabilities(sink.context, sink.audioAttributes, sink.routedDevice)
                )
            }
            else -> {
                val passthrough = wireWorksProxy as AudioPassthrough
                for (info in addedDevices) {
                    if (AudioPassthrough.isPlaybackDevice(info)) {
                        // Clearing the preferred device lets the system route to the newly added
                        // output; a null track is skipped and any exception from the call is
                        // swallowed.
                        runCatching {
                            passthrough.audioTrack?.setPreferredDevice(null)
                        }
                        FileLogger.info(
                            "AudioPassthrough",
                            "External headphone/Bluetooth sink added; cleared speaker override"
                        )
                        break
                    }
                }
                for (info in addedDevices) {
                    if (AudioPassthrough.isUsbInput(info)) {
                        FileLogger.info("AudioPassthrough", "USB audio endpoint added by system callback")
                        // The generation is read at callback time and handed to the task that runs
                        // later on the main thread.
                        val epoch = passthrough.activeGeneration
                        passthrough.mainHandler.post(UvcDeferredTask(passthrough, epoch, 7))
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
                    // If the sink's routed device is among those removed, it is cleared before
                    // recomputing so capabilities are not computed for a device that is gone.
                    if (Util.areEqual(info, routedDevice)) {
                        sink.routedDevice = null
                        break
                    }
                }
                sink.onCapabilitiesChanged(
                    AudioCapabilities.getCapabilities(sink.context, sink.audioAttributes, sink.routedDevice)
                )
            }
            else -> {
                val passthrough = wireWorksProxy as AudioPassthrough
                for (info in removedDevices) {
                    if (AudioPassthrough.isPlaybackDevice(info)) {
                        // Any removed playback device posts a single task, built with code 2, to
                        // the main handler.
                        passthrough.mainHandler.post(AudioTaskRunnable(passthrough, 2))
                        break
                    }
                }
                for (info in removedDevices) {
                    if (AudioPassthrough.isUsbInput(info)) {
                        // Removing a USB input resets the failure time and the speaker-fallback
                        // flag, but only when a failure time is set; 0 means none is recorded.
                        if (passthrough.routeFailedAt != 0L) {
                            passthrough.routeFailedAt = 0L
                            passthrough.speakerFallbackTried = false
                            FileLogger.info(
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
