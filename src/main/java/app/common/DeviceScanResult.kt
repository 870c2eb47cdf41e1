package app.common

import app.capture.DeviceProfile
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * One USB scan: the candidate devices, how many of them matched as video devices, and their
 * profiles in the same order as the devices.
 */
class DeviceScanResult {
    var devices: List<CaptureDeviceInfo> = emptyList()
    var videoCount = 0
    var profiles: List<DeviceProfile> = emptyList()
}
