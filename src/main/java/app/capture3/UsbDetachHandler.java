/*
 * Runs after a USB detach to decide whether the device is really gone, and does nothing unless its
 * session id is still current in the scanner's identity store. If the device came back or another
 * UVC device remains, it only re-scans. Only when neither holds does it clear the scanner's
 * connection state, notify eventCallback and re-scan.
 */
package app.capture3;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import app.capture.StudioLambda;

public final class UsbDetachHandler implements Runnable {
    public final boolean deviceReappeared;
    public final UsbScanner monitor;
    public final long sessionId;
    public final boolean uvcStillPresent;
    public final UsbDevice device;

    public UsbDetachHandler(UsbScanner usbScanner, long j, boolean z, boolean z2, UsbDevice usbDevice) {
        this.monitor = usbScanner;
        this.sessionId = j;
        this.deviceReappeared = z;
        this.uvcStillPresent = z2;
        this.device = usbDevice;
    }

    @Override
    public final void run() {
        UsbScanner usbScanner = this.monitor;
        if (!usbScanner.identityStore.isCurrent(this.sessionId)) {
            return;
        }
        // deviceReappeared is tested first, so when both flags are true only the reappearance
        // message is logged; both paths call resumeLastSession.
        if (this.deviceReappeared) {
            Log.w("JdUsbMon", "\u2605 Device reappeared without ATTACHED broadcast, re-scanning instead of disconnecting");
            usbScanner.resumeLastSession();
        } else if (this.uvcStillPresent) {
            Log.w("JdUsbMon", "\u2605 Original device gone but UVC device(s) still present, re-scanning");
            usbScanner.resumeLastSession();
        } else {
            android.util.Log.w("JdUsbMon", "\u2605 Confirmed device detached after 4s delay: " + this.device.getDeviceName());
            // State is cleared before eventCallback runs, so the callback sees connectedFlow
            // false, scanState NONE and scanned false; resumeLastSession comes last on every
            // branch.
            usbScanner.permissionRequest.h(null);
            Boolean bool = Boolean.FALSE;
            kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = usbScanner.connectedFlow;
            mutableStateFlow.getClass();
            mutableStateFlow.i(null, bool);
            PermissionState permissionState = PermissionState.NONE;
            kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow2 = usbScanner.scanState;
            mutableStateFlow2.getClass();
            mutableStateFlow2.i(null, permissionState);
            usbScanner.scanned = false;
            usbScanner.selectedDevice.h(null);
            usbScanner.pendingRequest.h(null);
            StudioLambda studioLambda = usbScanner.eventCallback;
            if (studioLambda != null) {
                studioLambda.invoke();
            }
            usbScanner.resumeLastSession();
        }
    }
}
