/*
 * Chooses which USB capture device to auto-connect, treating lastError as the remembered name of
 * the last device.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.BuiltIn
import app.capture3.CaptureMarker
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * 设备列表变化时决定是否自动连接首个设备：未连接、未在授权中、源为 [BuiltIn]，
 * 且该设备名与上次记录的不同时才返回它。列表为空时清除上次记录。
 */
internal fun CaptureViewModel.findUsbDevice(
    source: CaptureMarker,
    devices: List<CaptureDeviceInfo>,
    wasConnected: Boolean,
    wasPermitted: Boolean,
): CaptureDeviceInfo? {
    val device = devices.firstOrNull()
    if (device == null) {
        // Clearing the name on an empty list lets the same device be picked again when it
        // reappears.
        lastError = null
        return null
    }
    if (wasConnected || wasPermitted) return null

    val targetDeviceName = device.usbDevice?.deviceName
    val currentDeviceName = lastError
    // Only the first device is considered, and a device with no USB name never qualifies.
    if (source !is BuiltIn || targetDeviceName == null || targetDeviceName == currentDeviceName) {
        return null
    }
    return device
}
