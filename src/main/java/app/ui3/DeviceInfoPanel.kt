/*
 * Builds the device-info card from many view-model StateFlows. The source section branches on the
 * selected source: a built-in camera, else the first USB device, else a no-device row. The phone
 * section reads android.os.Build, and showAll adds live CPU, memory, thermal, signal and battery
 * rows. The button passes resolved labels and the collected State holders to
 * DiagnosticsReportAction and invokes it on click.
 */
package app.ui3

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture3.BuiltIn
import app.capture3.NoBuiltIn
import app.theme.AccentColor
import app.capture2.CaptureViewModel
import app.ui2.DiagnosticsReportAction

/**
 * Card showing the capture source, the phone model, Android version and hardware, optionally the
 * live load figures, and a button that acts on a report of all of them.
 */
@Composable
fun showDeviceInfo(viewModel: CaptureViewModel, modifier: Modifier = Modifier, showAll: Boolean) {
    // The context is captured during composition because the click handler cannot read
    // LocalContext itself.
    val context = LocalContext.current
    val captureDevices = viewModel.usbDevices.collectAsState()
    val deviceProfile = viewModel.deviceProfile.collectAsState()
    val connectionDetails = viewModel.actualResolution.collectAsState()
    val streamDetails = viewModel.frameRate.collectAsState()
    val encoderDetails = viewModel.measuredFps.collectAsState()
    val cpuState = viewModel.cpuUsage.collectAsState()
    val cpuState2 = viewModel.memoryUsage.collectAsState()
    val thermalStatus = viewModel.thermalState.collectAsState()
    val signalQuality = viewModel.signalQuality.collectAsState()
    val measuredFps = viewModel.batteryLevel.collectAsState()
    val captureMarker = viewModel.selectedSource.collectAsState()
    // Collected straight from the capture engine's UVC engine rather than through a view-model
    // flow.
    val formats = viewModel.captureEngine.uvcEngine.formatsState.collectAsState()
    // The when lists every captureMarker type; any other type throws. A BuiltIn camera
    // picks between two labels depending on whether it faces front.
    val s = stringResource(
        when (val value = captureMarker.value) {
            NoBuiltIn -> 2131889876
            is BuiltIn -> if (value.camera.front) 2131889878 else 2131889871
            else -> throw NoWhenBranchMatchedException()
        }
    )
    // Only the first USB device is shown; an empty list gives null and leads to the no-device row
    // below.
    val info = captureDevices.value.firstOrNull()
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(2131886645),
            color = AccentColor,
            style = MaterialTheme.typography.titleMedium,
        )
        // A built-in camera takes priority, so connected USB devices are not described while one
        // is selected.
        if (captureMarker.value is BuiltIn) {
            showInfoRow(stringResource(2131889516), s)
        } else if (info != null) {
            val profile = deviceProfile.value
            if (profile != null) {
                val speed = profile.usbSpeed
                // The speed row is left out when there is no profile or the speed is null. Codes
                // outside 1..5 read "Unknown".
                if (speed != null) {
                    // For example, a speed code of 3 is shown as "High / USB 2.0 (480 Mbps)".
                    showInfoRow(stringResource(2131889652), describeUsbSpeed(speed.toInt()))
                }
            }
            val s2 = stringResource(2131886632)
            // The audio row is shown for every USB device and picks one of two strings by
            // hasAudio.
            showInfoRow(s2, if (info.hasAudio) stringResource(2131886646) else stringResource(2131886639))
            // The sizes the opened card reported (UvcEngine.queryFormats).
            if (formats.value.isNotEmpty()) {
                // joinToString uses its default ", " separator, so two formats give text such as
                // "1920x1080@60, 1280x720@30".
                showInfoRow(stringResource(com.brariria.capturestudio.R.string.device_info_formats), formats.value.joinToString { "${it.label}@${it.maxFps}" })
            }
        } else {
            // Reached only when no built-in camera is selected and the USB list is empty.
            showInfoRow(stringResource(2131889516), stringResource(2131886640))
        }
        // The heading text switches with showAll, matching whether the live rows below are shown.
        val s2 = stringResource(if (showAll) 2131886644 else 2131890709)
        Text(
            text = s2,
            modifier = Modifier.padding(top = 8.dp),
            color = AccentColor,
            style = MaterialTheme.typography.titleMedium,
        )
        showInfoRow(stringResource(2131886637), Build.MODEL)
        // For example, release 14 with SDK 34 reads "Android 14 (API 34)".
        showInfoRow(stringResource(2131886641), "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")")
        showInfoRow(stringResource(2131886642), Build.HARDWARE)
        if (showAll) {
            // toInt drops the fraction of a fractional reading, so 37.9 is shown as 37%.
            showInfoRow("CPU", cpuState.value.toInt().toString() + "%")
            showInfoRow(stringResource(2131889558), cpuState2.value.toInt().toString() + "%")
            showInfoRow(stringResource(2131889635), stringResource(thermalStatus.value.labelRes))
            showInfoRow(stringResource(2131886635), stringResource(signalQuality.value.labelRes))
            // The battery level is formatted the same way, truncated and followed by a percent
            // sign.
            showInfoRow(stringResource(2131886633), measuredFps.value.toInt().toString() + "%")
        }
        // stringResource is composable and cannot be called inside onClick, so both labels are
        // resolved here during composition.
        val thermalLabel = stringResource(thermalStatus.value.labelRes)
        val signalLabel = stringResource(signalQuality.value.labelRes)
        // The report action gets the State holders rather than their values, so the values are
        // read only when it runs, not when the card was composed.
        Button(
            onClick = {
                DiagnosticsReportAction(
                    info,
                    thermalLabel,
                    signalLabel,
                    s,
                    context,
                    viewModel,
                    deviceProfile,
                    connectionDetails,
                    streamDetails,
                    encoderDetails,
                    cpuState,
                    cpuState2,
                    measuredFps,
                ).invoke()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
        ) {
            // The label is a separate composable so the button content stays a single call.
            DeviceReportButtonLabel()
        }
    }
}

/** One label/value line of the device card. */
@Composable
fun showInfoRow(label: String, value: String) {
    // SpaceBetween keeps the label at the start and the value at the end of the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** A readable description of a USB bus-speed code. */
fun describeUsbSpeed(speed: Int): String {
    // Codes 1 to 5 map to fixed text with the nominal bus rate; 0, negative or larger codes fall
    // through to "Unknown".
    return when (speed) {
        1 -> "Low (1.5 Mbps)"
        2 -> "Full (12 Mbps)"
        3 -> "High / USB 2.0 (480 Mbps)"
        4 -> "Super / USB 3.0 (5 Gbps)"
        5 -> "Super+ / USB 3.1 (10 Gbps)"
        else -> "Unknown"
    }
}

/** Label of the device card's button, which copies the diagnostics report. */
@Composable
fun DeviceReportButtonLabel() {
    // Reads the shared copy string resource.
    Text(text = stringResource(com.brariria.capturestudio.R.string.copy))
}
