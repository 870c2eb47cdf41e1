/*
 * Lays out the received video inside a constrained box and stacks the overlays on top of it. The
 * video is an AndroidView whose factory and update objects are remembered against the receive
 * state and callbacks. Its modifier fits the view to the video's aspect ratio and, in fill mode,
 * scales it up to cover the box. When overlays are on, the info overlay, streaming indicator and
 * playback controls come next, then a status panel for any state other than clean streaming.
 */
package app.firstrun

import android.view.Surface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.hud.PlaybackControls
import app.hud.StreamingIndicator
import app.hud.VideoInfoOverlay
import app.lut.PreviewViewUpdate
import app.pairing.ReceiveState
import app.preset.ReceiveStatus
import app.theme.AccentColor
import app.theme.ErrorColor
import app.ui.PreviewViewFactory
import app.ui.statusIcon

@Composable
internal fun BoxWithConstraintsScope.BoxWithConstraintsContent(
    state: ReceiveState,
    fillScreen: Boolean,
    onSurfaceChanged: (Surface?) -> Unit,
    onContentVisibleChanged: (Boolean) -> Unit,
    showOverlays: Boolean,
    infoEnabled: Boolean,
    controlsEnabled: Boolean,
    first: MutableState<Boolean>,
    second: MutableState<Boolean>,
    onAction: () -> Unit
) {
    val videoWidth = state.videoWidth
    val videoHeight = state.videoHeight
    // Both dimensions must be positive. Until then the aspect falls back to 16:9 and the view
    // simply fills the box.
    val hasVideoSize = videoWidth > 0 && videoHeight > 0
    val videoAspect = if (hasVideoSize) videoWidth.toFloat() / videoHeight else 16f / 9f
    var boxAspect = 16f / 9f
    // Guards the division: a zero max height keeps the 16:9 default instead of dividing by zero.
    if (maxHeight.value > 0f) {
        boxAspect = maxWidth.value / maxHeight.value
    }
    // When filling the screen, scale the video up until it covers the whole box.
    val scale = if (fillScreen && hasVideoSize) {
        // Taking the larger ratio keeps the scale at 1 or more. Example: 16:9 video (1.78) in a
        // 4:3 box (1.33) gives 1.78 / 1.33 = 1.33, so a 400x225 fitted view in a 400x300 box grows
        // to about 533x300 and covers it.
        if (videoAspect > boxAspect) videoAspect / boxAspect else boxAspect / videoAspect
    } else {
        1f
    }
    val videoModifier = if (hasVideoSize) {
        Modifier
            .align(Alignment.Center)
            .aspectRatio(videoAspect)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
    } else {
        Modifier.fillMaxSize()
    }
    // Rebuilt only when a callback or the state object changes. It shares first and second with
    // the view it creates.
    val factory = remember(onSurfaceChanged, state, onContentVisibleChanged) {
        PreviewViewFactory(first, state, onSurfaceChanged, second, onContentVisibleChanged)
    }
    val update = remember(showOverlays, state) {
        PreviewViewUpdate(3, state, second, showOverlays)
    }
    AndroidView(factory = factory, modifier = videoModifier, update = update)

    val status = state.status
    if (showOverlays) {
        // Streaming alone is not enough: the suppressed-overlay flag also hides the indicator and
        // the controls.
        val playing = status == ReceiveStatus.STREAMING && !state.overlaysSuppressed
        VideoInfoOverlay(state.videoWidth, state.videoHeight, fillScreen, playing && infoEnabled)
        if (playing) {
            StreamingIndicator()
        }
        val showControls = playing && controlsEnabled
        // Remembered without keys, so each action keeps the MutableState it got on first
        // composition.
        val onFirstAction = remember { StateToggleAction(10, first) }
        val onSecondAction = remember { StateToggleAction(11, second) }
        PlaybackControls(
            state.videoWidth,
            state.videoHeight,
            fillScreen,
            false,
            showControls,
            onFirstAction,
            onSecondAction
        )
    }
    if (showOverlays) {
        val stalled = state.stalled
        // The panel appears for every status other than streaming, and also during streaming while
        // the state reports a stall.
        if (status != ReceiveStatus.STREAMING || stalled) {
            Column(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 28.dp, vertical = 22.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Connecting and waiting for video get a spinner. Every other status gets the
                // static status icon.
                if (status != ReceiveStatus.CONNECTING && status != ReceiveStatus.WAITING_FOR_VIDEO) {
                    Icon(
                        imageVector = statusIcon,
                        contentDescription = null,
                        modifier = Modifier.size(42.dp),
                        tint = AccentColor
                    )
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier.size(30.dp),
                        color = AccentColor
                    )
                }
                // The message is chosen by enum ordinal, so reordering ReceiveStatus changes which
                // message shows. Ordinal 2 switches on the stall flag, ordinal 4 formats
                // errorMessage (or an empty string when it is null), and any other ordinal throws.
                val message = when (status.ordinal) {
                    0 -> stringResource(2131888068)
                    1 -> stringResource(2131888055)
                    2 -> stringResource(if (!stalled) 2131888075 else 2131888052)
                    3 -> stringResource(2131888052)
                    4 -> stringResource(2131888057, state.errorMessage ?: "")
                    else -> throw NoWhenBranchMatchedException()
                }
                // Only the ERROR status is drawn in the error colour; all other messages are
                // white.
                Text(
                    text = message,
                    color = if (status == ReceiveStatus.ERROR) ErrorColor else Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The action button is offered only while the state is not active, and it runs
                // onAction.
                if (!state.isActive()) {
                    Button(
                        onClick = onAction,
                        colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
                        content = actionButtonContent
                    )
                }
            }
        }
    }
}
