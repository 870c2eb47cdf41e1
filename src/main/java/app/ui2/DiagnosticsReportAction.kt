/*
 * Builds a plain-text diagnostics report when invoked, puts it on the clipboard, then shows a
 * confirmation through the view model. All Compose states are read once at the start, so the
 * report is a snapshot of the moment of the click. The device, profile and size parts are optional
 * and either print "N/A" or are left out. The phone's model, OS and hardware come from
 * android.os.Build.
 */
package app.ui2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Size
import androidx.compose.runtime.State
import app.capture2.CaptureViewModel
import app.capture.DeviceProfile
import app.text.DimensionText
import app.ui3.describeUsbSpeed
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo

internal class DiagnosticsReportAction(
    val device: CaptureDeviceInfo?,
    val thermalStatus: String,
    val healthStatus: String,
    val videoSource: String,
    val context: Context,
    val toaster: CaptureViewModel,
    val profileState: State<*>,
    val sizeState: State<*>,
    val fpsState: State<*>,
    val measuredFpsState: State<*>,
    val cpuState: State<*>,
    val memoryState: State<*>,
    val batteryState: State<*>,
) : () -> Unit {
    override fun invoke() {
        val profile = profileState.value as DeviceProfile?
        val size = sizeState.value as Size?
        val fps = (fpsState.value as Number).toInt()
        // The numeric states must hold non-null Numbers; a null or other type makes these casts
        // throw before anything is copied.
        val measuredFps = (measuredFpsState.value as Number).toFloat()
        val cpu = (cpuState.value as Number).toFloat()
        val memory = (memoryState.value as Number).toFloat()
        val battery = (batteryState.value as Number).toInt()
        val report = StringBuilder()
        val rptLine = report
        rptLine.append("=== Brightfold Diagnostics ===\n")
        rptLine.append("Video Source: " + videoSource).append('\n')
        val deviceName = device?.name ?: "N/A"
        rptLine.append("Device: " + deviceName).append('\n')
        // The VID:PID and audio lines appear only when a device is present, unlike the device line
        // above, which prints "N/A".
        if (device != null) {
            rptLine.append("VID:PID: " + device.vidPid).append('\n')
            rptLine.append("Audio: " + (if (device.hasAudio) "Yes" else "No")).append('\n')
        }
        if (profile != null) {
            rptLine.append("Capture Profile: " + profile.captureCardPolicy.model.name)
                .append('\n')
            rptLine.append("Chip: " + profile.chipFamily.decodeLabel()).append('\n')
            rptLine.append("Brand: " + profile.brand.name).append('\n')
            val usbSpeed = profile.usbSpeed
            // USB speed is optional in the profile; when it is null the line is left out entirely.
            if (usbSpeed != null) {
                rptLine.append("USB Speed: " + describeUsbSpeed(usbSpeed.toInt()))
                    .append('\n')
            }
        }
        val resolution = if (size != null) DimensionText.format(
            size.width,
            size.height,
            "x"
        ) ?: "N/A" else "N/A"
        rptLine.append("Resolution: " + resolution).append('\n')
        // Measured fps keeps one decimal, so 59.94 prints as "59.9", while the target fps is
        // printed as an integer.
        rptLine.append("FPS: " + fps + "fps (measured: " + String.format(
            "%.1f",
            measuredFps
        ) + ")")
            .append("\n---\n")
        rptLine.append("Model: " + Build.MODEL).append('\n')
        rptLine.append("OS: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")").append(
            '\n'
        )
        rptLine.append("Processor: " + Build.HARDWARE).append('\n')
        // CPU and memory are truncated, not rounded: 37.9 becomes 37.
        rptLine.append("CPU: ${cpu.toInt()}% | Memory: ${memory.toInt()}%").append('\n')
        rptLine.append("Thermal: " + thermalStatus + " | Health: " + healthStatus + " | Battery: " + battery + "%")
            .append("\n================================\n")
        val clipManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipManager.setPrimaryClip(
            ClipData.newPlainText(
                "Brightfold Diagnostics",
                report.toString()
            )
        )
        // Confirmation goes through the view model's showError with a string resource.
        toaster.showError(context.getString(R.string.diagnostics_copied))
    }
}
