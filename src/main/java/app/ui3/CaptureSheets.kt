/*
 * Composables for choosing the capture source. The button shows the current selected source and
 * opens the picker through the view model. The dialog host collects the view model's flows, so it
 * recomposes whenever one of them emits. It shows the video-sources dialog while
 * videoSourcesVisible is true, or else the card-switch confirmation while a device is pending,
 * never both at once. Both dialogs get one shared canProceed flag that gates their actions.
 */
package app.ui3

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import app.capture2.CaptureViewModel

/**
 * Full-width button that opens the video-source picker.
 */
@Composable
fun showVideoSources(viewModel: CaptureViewModel) {
    // collectAsState keeps the State holder, and reading captureMarker.value inside the content
    // lambda recomposes the label when selectedSource changes.
    val captureMarker = viewModel.selectedSource.collectAsState()
    OutlinedButton(
        onClick = viewModel::openVideoSources,
        modifier = Modifier.fillMaxWidth(),
    ) {
        VideoSourceButtonContent(captureMarker.value)
    }
}

/**
 * Shows the video-sources dialog while it is open, and otherwise the card-switch dialog while a
 * device is pending. Actions are only enabled when nothing else is busy.
 */
@Composable
fun showSourceDialogs(viewModel: CaptureViewModel) {
    // The value is read right away, so hdrState is a plain Boolean that is used both to show the
    // first dialog and to hide the second.
    val hdrState = viewModel.videoSourcesVisible.collectAsState().value
    val deviceFlow = viewModel.pendingCardSwitch.collectAsState()
    val hdrState2 = viewModel.selectedSource.collectAsState()
    val lensState = viewModel.builtInCameras.collectAsState()
    val focusFlow2 = viewModel.usbDevices.collectAsState()
    val batteryModeFlow = viewModel.batteryMode.collectAsState().value
    val isPaused = viewModel.isRecordingPaused.collectAsState().value
    val isPreviewReady2 = viewModel.isRecording.collectAsState().value
    val layoutEvents = viewModel.queuedTaskCount.collectAsState().value

    // Proceeding needs all four checks clear: for example, battery mode off, not paused, not
    // recording and 0 queued tasks gives true, while a single queued task makes it false.
    val canProceed = !batteryModeFlow && !isPaused &&
        !isPreviewReady2 &&
        layoutEvents == 0

    // The dialog content gets the current USB devices, selected source and built-in cameras as
    // values, read when the content lambda runs.
    if (hdrState) {
        CustomDialog(
            onDismiss = viewModel::dismissVideoSources,
            icon = { VideoSourcesDialogIcon() },
            content = {
                VideoSourcesDialogContent(viewModel, canProceed, focusFlow2.value, hdrState2.value, lensState.value)
            },
            actions = { VideoSourcesDialogActions(viewModel) },
            icon2 = { VideoSourcesDialogFooter() },
        )
    }

    // A pending card switch is only hidden while the video-sources dialog is open, not cleared, so
    // it shows up again once that dialog is dismissed.
    if (deviceFlow.value != null && !hdrState) {
        AlertDialog(
            onDismissRequest = viewModel::dismissCardSwitch,
            confirmButton = { CardSwitchConfirmButton(viewModel, canProceed) },
            dismissButton = { CardSwitchDismissButton(viewModel) },
            title = { CardSwitchTitle(deviceFlow.value) },
            text = { CardSwitchText() },
        )
    }
}
