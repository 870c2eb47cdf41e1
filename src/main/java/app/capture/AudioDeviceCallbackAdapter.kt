/*
 * Watches system audio-device additions and, for the first USB-type device in a batch, posts a
 * TaskRunnable with code 6 and the current activeGeneration to the owner's main handler.
 */
package app.capture

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo

/**
 * Notifies the passthrough when a USB audio endpoint is added by the system.
 */
class AudioDeviceCallbackAdapter(private val owner: AudioPassthrough) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
        for (info in addedDevices) {
            if (info.type != AudioDeviceInfo.TYPE_USB_DEVICE &&
                info.type != AudioDeviceInfo.TYPE_USB_HEADSET &&
                info.type != AudioDeviceInfo.TYPE_USB_ACCESSORY
            ) continue
            FileLogger.info("AudioPassthrough", "USB audio endpoint added by system callback")
            val generation = owner.activeGeneration
            owner.mainHandler.post(TaskRunnable(owner, generation, 6))
            // Breaking after the first match means several USB endpoints added together trigger
            // one post.
            break
        }
    }
}
