package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.capture3.BuiltIn
import app.capture3.BuiltInCameraInfo
import app.capture3.CaptureMarker
import app.capture3.NoBuiltIn
import app.ui.icons.videoSourceIcon
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/** The sources dialog: [icon] above [content], [actions] below, [icon2] as its heading. */
@Composable
fun CustomDialog(
    onDismiss: () -> Unit,
    icon: @Composable () -> Unit,
    content: @Composable () -> Unit,
    actions: @Composable () -> Unit,
    icon2: @Composable () -> Unit,
) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = actions, icon = icon, title = icon2, text = content)
}

/** "Source · <the chosen source>" on the source button. */
@Composable
fun RowScope.VideoSourceButtonContent(marker: CaptureMarker) {
    Icon(videoSourceIcon, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(stringResource(2131889883) + " · " + stringResource(sourceLabel(marker)))
}

/** The capture card, or the built-in camera by its facing. */
private fun sourceLabel(marker: CaptureMarker): Int =
    if (marker is BuiltIn) cameraLabel(marker.camera) else 2131889876

private fun cameraLabel(camera: BuiltInCameraInfo): Int = if (camera.front) 2131889878 else 2131889871

@Composable
fun VideoSourcesDialogIcon() {
    Icon(videoSourceIcon, contentDescription = null)
}

@Composable
fun VideoSourcesDialogFooter() {
    Text(stringResource(2131889516))
}

/**
 * One choice per source: the capture card (named after the connected card), then the built-in
 * cameras, numbered where several share a facing. Choosing one switches the preview to it.
 */
@Composable
fun VideoSourcesDialogContent(
    viewModel: CaptureViewModel,
    enabled: Boolean,
    devices: List<CaptureDeviceInfo>,
    selected: CaptureMarker,
    cameras: List<BuiltInCameraInfo>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        SourceChoice(
            devices.firstOrNull()?.name ?: stringResource(2131889876),
            selected !is BuiltIn,
            enabled,
        ) { viewModel.startCapture(NoBuiltIn) }
        cameras.forEachIndexed { index, camera ->
            val sameFacing = cameras.count { it.front == camera.front }
            val number = cameras.take(index + 1).count { it.front == camera.front }
            SourceChoice(
                stringResource(cameraLabel(camera)) + if (sameFacing > 1) " $number" else "",
                selected is BuiltIn && selected.camera == camera,
                enabled,
            ) { viewModel.startCapture(BuiltIn(camera)) }
        }
    }
}

@Composable
private fun SourceChoice(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().selectable(selected = selected, enabled = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(Modifier.width(8.dp))
        Text(label)
    }
}

@Composable
fun VideoSourcesDialogActions(viewModel: CaptureViewModel) {
    TextButton(onClick = viewModel::dismissVideoSources) { Text(stringResource(R.string.dismiss)) }
}

@Composable
fun CardSwitchConfirmButton(viewModel: CaptureViewModel, enabled: Boolean) {
    OutlinedButton(onClick = viewModel::acceptCardSwitch, enabled = enabled) { Text(stringResource(R.string.confirm)) }
}

@Composable
fun CardSwitchDismissButton(viewModel: CaptureViewModel) {
    TextButton(onClick = viewModel::dismissCardSwitch) { Text(stringResource(R.string.dismiss)) }
}

@Composable
fun CardSwitchTitle(device: CaptureDeviceInfo?) {
    Text(device?.name ?: stringResource(2131889876))
}

@Composable
fun CardSwitchText() {
    Text(stringResource(2131888013))
}
