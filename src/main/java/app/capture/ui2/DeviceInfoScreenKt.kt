/*
 * Renders a dark, rounded card that reports on the attached capture device and on this phone.
 * Every figure comes from CaptureViewModel flows collected as Compose state, so the card
 * recomposes whenever any of them emits. Each row is drawn by InfoRow, and usbSpeedLabel turns the
 * numeric USB speed code into text. The button passes the same collected values to
 * shareDeviceReport.
 */
package app.capture.ui2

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture.LabelColor
import app.theme.StatusBarColor
import app.capture.ui.DeviceReportButtonContent
import app.capture.ui.shareDeviceReport
import app.capture2.CaptureViewModel

@Composable
fun DeviceInfoScreen(viewModel: CaptureViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val devices by viewModel.devices.collectAsState()
    val activeProfile by viewModel.activeProfile.collectAsState()
    val isUnlocked by viewModel.isUnlocked.collectAsState()
    val usbSpeed by viewModel.usbSpeed.collectAsState()
    val audioCaps by viewModel.audioCaps.collectAsState()
    val cpuPercent by viewModel.cpuPercent.collectAsState()
    val memPercent by viewModel.memPercent.collectAsState()
    val thermal by viewModel.thermal.collectAsState()
    val quality by viewModel.quality.collectAsState()
    val battery by viewModel.battery.collectAsState()
    // Only the first entry of devices is shown. An empty list gives null, which takes the else
    // branch below and shows a single row in place of the device rows.
    val ac = devices.firstOrNull()
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.85f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(2131886423),
            style = MaterialTheme.typography.titleMedium,
            color = StatusBarColor.color
        )
        if (ac != null) {
            // The speed comes from the active profile, not from the usbSpeed flow collected above.
            // If there is no profile, or the profile has no speed, the row is left out.
            val fs = activeProfile?.usbSpeed
            if (fs != null) InfoRow(stringResource(2131887615), usbSpeedLabel(fs))
            // Shows one of two strings, depending on whether the device reports audio.
            InfoRow(stringResource(2131886410), if (ac.hasAudio) stringResource(2131886424) else stringResource(2131886417))
        } else InfoRow(stringResource(2131887499), stringResource(2131886418))
        Text(
            text = stringResource(2131886422),
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.titleMedium,
            color = StatusBarColor.color
        )
        InfoRow(stringResource(2131886415), Build.MODEL)
        // Built from Build constants during composition; for example, release 14 on API 34 reads
        // "Android 14 (API 34)".
        InfoRow(stringResource(2131886419), "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        InfoRow(stringResource(2131886420), Build.HARDWARE)
        // If the value is fractional, toInt drops the fraction, so 42.9 shows as "42%".
        InfoRow("CPU", "${cpuPercent.toInt()}%")
        InfoRow(stringResource(2131887536), "${memPercent.toInt()}%")
        InfoRow(stringResource(2131887601), stringResource(thermal.labelRes))
        InfoRow(stringResource(2131886413), stringResource(quality.labelRes))
        InfoRow(stringResource(2131886411), "${battery}%")
        // These labels are resolved here because stringResource can only be called during
        // composition, not inside the onClick lambda, which captures these strings.
        val thermalLabel = stringResource(thermal.labelRes)
        val qualityLabel = stringResource(quality.labelRes)
        // Tapping the button sends the values from the latest composition, including ac, which may
        // be null.
        Button(
            onClick = {
                shareDeviceReport(
                    ac, thermalLabel, qualityLabel, context, viewModel, activeProfile, isUnlocked,
                    usbSpeed, audioCaps, cpuPercent, memPercent, battery
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = StatusBarColor.color),
            content = { DeviceReportButtonContent() },
        )
    }
}

/**
 * Maps a speed code to text. Only codes 1 through 5 are known, so 3 gives "High / USB 2.0 (480
 * Mbps)", while 0, 6 or any negative code gives "Unknown".
 */
fun usbSpeedLabel(speed: Int): String = when (speed) {
    1 -> "Low (1.5 Mbps)"
    2 -> "Full (12 Mbps)"
    3 -> "High / USB 2.0 (480 Mbps)"
    4 -> "Super / USB 3.0 (5 Gbps)"
    5 -> "Super+ / USB 3.1 (10 Gbps)"
    else -> "Unknown"
}

@Composable
fun InfoRow(label: String, value: String) {
    // SpaceBetween puts the label at the left edge and the value at the right edge of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(text = label, color = LabelColor, style = MaterialTheme.typography.bodySmall)
        Text(text = value, color = Color.White, style = MaterialTheme.typography.bodySmall)
    }
}
