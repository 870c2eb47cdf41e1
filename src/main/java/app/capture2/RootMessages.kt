package app.capture2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture.ui.StepperContent
import app.ui2.HostAction
import com.brariria.capturestudio.R

// What the view model keeps for the capture screen's root, beside its panels.

/** The last [CaptureViewModel.showToast] message, until the view model clears it. */
@Composable
fun ToastMessage(viewModel: CaptureViewModel) {
    val message = viewModel.toastMessageState.collectAsState().value ?: return
    Box(Modifier.fillMaxSize().padding(bottom = 96.dp), contentAlignment = Alignment.BottomCenter) {
        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.inverseSurface) {
            Text(message, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
    }
}

/** The newest capture's thumbnail ([CaptureViewModel.publishRecentMedia]), described by its kind. */
@Composable
fun RecentMediaThumbnail(viewModel: CaptureViewModel) {
    val bitmap = viewModel.recentBitmapState.collectAsState().value ?: return
    val kind = viewModel.replayFileNameState.collectAsState().value
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomStart) {
        Image(bitmap.asImageBitmap(), contentDescription = kind, modifier = Modifier.width(96.dp))
    }
}

/**
 * The highlight guide that the first press of "Highlights off" raises: three steps; done and the
 * top link close it through [CaptureViewModel.dismissHighlightGuide], which stores it as seen.
 */
@Composable
fun HighlightGuide(viewModel: CaptureViewModel) {
    if (!viewModel.showHighlightGuide.collectAsState().value) return
    var step by rememberSaveable { mutableIntStateOf(0) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        StepperContent(step, { step++ }, viewModel::dismissHighlightGuide, viewModel::dismissHighlightGuide)
    }
}

/**
 * The confirmation [CaptureViewModel.requestModeChange] asks for: confirm switches to the other
 * mode (the one the HUD's switch asked for), cancel keeps the mode.
 */
@Composable
fun ModeChangeConfirm(viewModel: CaptureViewModel) {
    if (!viewModel.modeChangePendingState.collectAsState().value) return
    val next = if (viewModel.recordingMode.collectAsState().value == RecordingMode.FULL_RECORDING) RecordingMode.SILENT_REPLAY else RecordingMode.FULL_RECORDING
    val close = { viewModel.modeChangePending.value = false }
    AlertDialog(
        onDismissRequest = close,
        // The HUD's names of the modes: "Full recording", "Replay buffer".
        title = { Text(stringResource(if (next == RecordingMode.FULL_RECORDING) 2131890162 else 2131890161)) },
        confirmButton = {
            TextButton(onClick = { close(); viewModel.switchCaptureMode(next) }) { Text(stringResource(R.string.confirm)) }
        },
        dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.cancel)) } },
    )
}

/** The review prompt ([ReviewPromptCheck]): rate opens the store listing; either answer is stored. */
@Composable
fun ReviewPrompt(viewModel: CaptureViewModel) {
    if (!viewModel.reviewPromptVisible.collectAsState().value) return
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = viewModel::markReviewPrompted,
        title = { Text(stringResource(R.string.review_prompt_title)) },
        confirmButton = {
            TextButton(onClick = { HostAction(viewModel, context, 2)() }) { Text(stringResource(R.string.review_prompt_rate)) }
        },
        dismissButton = { TextButton(onClick = viewModel::markReviewPrompted) { Text(stringResource(R.string.later)) } },
    )
}
