/*
 * Shows CaptureScreen inside an animated visibility scope, adding a modifier that feeds global
 * layout changes into layoutState and press state into readyState. Both handlers are remembered
 * without keys, so they keep the MutableState objects passed on first composition.
 */
package app.firstrun

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.firstrun.CaptureScreen
import app.ui.LayoutStateUpdater
import app.ui2.StatusHudSourceOverride

@Composable
internal fun AnimatedVisibilityScope.VisibilityContent(
    elevation: Float,
    captureViewModel: CaptureViewModel,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onRetry: () -> Unit,
    onStartMainApp: () -> Unit,
    onOpenYouTube: () -> Unit,
    hudSource: StatusHudSourceOverride,
    layoutState: MutableState<Boolean>,
    readyState: MutableState<Boolean>
) {
    val onPositioned = remember { LayoutStateUpdater(7, layoutState) }
    val surfaceReadyEffect = remember { SurfaceReadyEffect(readyState) }
    // The pointerInput keys restart the press handler whenever elevation changes, and the
    // handler's finally block then resets readyState.
    val modifier = Modifier
        .onGloballyPositioned(onPositioned)
        .pointerInput(elevation.dp, surfaceReadyEffect)
    CaptureScreen(
        captureViewModel,
        onStart,
        onStop,
        onRetry,
        onStartMainApp,
        onOpenYouTube,
        hudSource,
        modifier
    )
}
