/*
 * Holds a detected USB capture device with its IDs and its audio and permission flags.
 */
package com.brariria.capturestudio.capture

import android.hardware.usb.UsbDevice

/**
 * Represents a detected USB capture device.
 */
data class CaptureDeviceInfo(
    val usbDevice: UsbDevice,
    val name: String,
    val vendorId: Int,
    val productId: Int,
    val hasAudio: Boolean,
    val hasPermission: Boolean,
) {
    /**
     * Vendor 0x1234 and product 0xAB give "1234:00AB".
     */
    val vidPid: String
        get() = "%04X:%04X".format(vendorId, productId)
}
