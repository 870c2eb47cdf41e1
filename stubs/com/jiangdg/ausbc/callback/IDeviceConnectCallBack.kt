// Stand-in for AndroidUSBCamera's USB device callback (library not served).
package com.jiangdg.ausbc.callback

import android.hardware.usb.UsbDevice
import com.jiangdg.usb.USBMonitor

interface IDeviceConnectCallBack {
    fun onAttachDev(device: UsbDevice?)
    fun onDetachDec(device: UsbDevice?)
    fun onConnectDev(device: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?)
    fun onDisConnectDec(device: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?)
    fun onCancelDev(device: UsbDevice?)
}
