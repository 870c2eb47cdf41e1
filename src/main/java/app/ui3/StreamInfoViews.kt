/*
 * Shows a rounded, bordered card that summarises the capture size and frame rate read from the
 * view model. The card is skipped entirely while the deviceCapabilities value is empty.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel

@Composable
fun StreamInfo(
    viewModel: CaptureViewModel,
    modifier: Modifier = Modifier,
) {
    // The names do not match their sources: releaseNotes holds deviceCapabilities,
    // deviceCapability holds captureSize, and state holds frameRate.
    val releaseNotes = viewModel.deviceCapabilities.collectAsState()
    val deviceCapability = viewModel.captureSize.collectAsState()
    val state = viewModel.frameRate.collectAsState()
    viewModel.batteryModeFlow.collectAsState()
    viewModel.draftFlow.collectAsState()
    viewModel.releaseNotesState.collectAsState()
    // Returns before emitting any layout, so an empty value leaves no space or border behind.
    if (releaseNotes.value.isEmpty()) return
    // Padding comes after background and border, so the 12dp inset sits inside the rounded
    // outline.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(12.dp))
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(2131889387),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelLarge,
        )
        // With a size of 1280 by 720 and a frame rate of 30, this line reads "1280×720 · 30"; a
        // null size shows the fixed fallback text whatever the frame rate is.
        Text(
            text = deviceCapability.value?.let { "${it.width}×${it.height} · ${state.value}" }
                ?: "1920×1080 · 60",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = stringResource(2131887489),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
