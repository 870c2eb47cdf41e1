/*
 * Carries a device event into a Runnable, so the callback can be invoked later on whatever thread
 * runs it. The event consists of the callback, the USB device and its USBMonitor control block.
 * Mode 0 picks one static helper on MultiCameraClient$1 and every other value picks a second.
 */
package com.jiangdg.ausbc;

import android.hardware.usb.UsbDevice;

import com.jiangdg.ausbc.callback.IDeviceConnectCallBack;
import com.jiangdg.usb.USBMonitor;

public final class DeviceConnectTask implements Runnable {

    public final int mode;
    public final IDeviceConnectCallBack callback;
    public final UsbDevice device;
    /**
     * The control block is passed unchanged, alongside the callback and device, to whichever
     * helper the mode selects.
     */
    public final USBMonitor.UsbControlBlock controlBlock;

    public DeviceConnectTask(IDeviceConnectCallBack iDeviceConnectCallBack, UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock, int i) {
        mode = i;
        callback = iDeviceConnectCallBack;
        device = usbDevice;
        controlBlock = usbControlBlock;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UsbDevice usbDevice = device;
                USBMonitor.UsbControlBlock usbControlBlock = controlBlock;
                MultiCameraClient$1.a(callback, usbDevice, usbControlBlock);
                return;
            default:
                UsbDevice usbDevice2 = device;
                USBMonitor.UsbControlBlock usbControlBlock2 = controlBlock;
                MultiCameraClient$1.e(callback, usbDevice2, usbControlBlock2);
                return;
        }
    }
}
