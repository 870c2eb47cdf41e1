/*
 * Defers a device event to the thread that runs the task. The mode selects which of three static
 * helpers on MultiCameraClient$1 receives the stored callback and USB device when run() executes.
 */
package com.jiangdg.ausbc;

import android.hardware.usb.UsbDevice;

import com.jiangdg.ausbc.callback.IDeviceConnectCallBack;

public final class DeviceCallbackTask implements Runnable {

    /**
     * 0 and 1 each pick their own helper; any other value falls to the default branch.
     */
    public final int mode;
    public final IDeviceConnectCallBack callback;
    public final UsbDevice device;

    public DeviceCallbackTask(IDeviceConnectCallBack iDeviceConnectCallBack, UsbDevice usbDevice, int i) {
        mode = i;
        callback = iDeviceConnectCallBack;
        device = usbDevice;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UsbDevice usbDevice = device;
                MultiCameraClient$1.c(callback, usbDevice);
                return;
            case 1:
                UsbDevice usbDevice2 = device;
                MultiCameraClient$1.d(callback, usbDevice2);
                return;
            default:
                UsbDevice usbDevice3 = device;
                MultiCameraClient$1.b(callback, usbDevice3);
                return;
        }
    }
}
