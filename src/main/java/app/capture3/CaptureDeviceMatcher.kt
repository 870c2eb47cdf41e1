package app.capture3

import android.media.AudioDeviceInfo

/** Tells whether an audio device is the capture card, for [AudioPassthrough]'s loopback check. */
object CaptureDeviceMatcher {

    /**
     * True when [type] is a USB device and it names the same product as the capture card's input,
     * or sits at the same address. Blank names and addresses never match.
     */
    fun isCaptureDevice(
        type: Int?,
        captureName: String?,
        captureAddress: String?,
        deviceName: String?,
        deviceAddress: String?,
    ): Boolean {
        val usb = type == AudioDeviceInfo.TYPE_USB_DEVICE ||
            type == AudioDeviceInfo.TYPE_USB_HEADSET ||
            type == AudioDeviceInfo.TYPE_USB_ACCESSORY
        if (!usb) return false
        val sameName = !captureName.isNullOrBlank() && captureName == deviceName
        val sameAddress = !captureAddress.isNullOrBlank() && captureAddress == deviceAddress
        return sameName || sameAddress
    }
}
