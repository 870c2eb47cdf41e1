// Stand-in for AndroidUSBCamera's com.jiangdg.usb.USBMonitor (library not served): only the
// members this app calls. A control block is the open connection to one permitted USB device.
package com.jiangdg.usb

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager

class USBMonitor {
    class UsbControlBlock(context: Context, val device: UsbDevice) {
        private var connection: UsbDeviceConnection? =
            (context.getSystemService(Context.USB_SERVICE) as UsbManager?)?.openDevice(device)

        fun close() {
            connection?.close()
            connection = null
        }
    }
}
