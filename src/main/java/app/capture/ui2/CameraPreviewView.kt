package app.capture.ui2

import android.view.Surface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.viewinterop.AndroidView
import app.capture.PreviewSurfaceFactory
import app.capture2.CaptureViewModel
import app.onboarding.AspectRatioBox

/** The placeholder's icon while no camera picture shows. */
fun cameraOffIcon(): ImageVector = Icons.Filled.VideocamOff

/**
 * The Camera2 preview (the capture card through Camera2, or a built-in camera): a surface view from
 * PreviewSurfaceFactory whose surface goes to [onSurfaceReady] once it is created.
 */
@Composable
fun CameraPreviewView(modifier: Modifier, onSurfaceReady: (Surface) -> Unit) {
    AndroidView(factory = { context -> PreviewSurfaceFactory.create(context, onSurfaceReady) }, modifier = modifier)
}

/**
 * The live preview behind the HUD: AspectRatioBox fed from the engine (its name picks the UVC view
 * or the Camera2 surface, a reconnect rebuilds the UVC view), sized by the delivered or requested
 * resolution, covering the screen in fill mode; the placeholder shows until the camera connects.
 */
@Composable
fun LivePreview(viewModel: CaptureViewModel, modifier: Modifier = Modifier) {
    val engineName = viewModel.engineStatusText.collectAsState().value
    val connected = viewModel.isCameraConnected.collectAsState().value
    val visible = remember { mutableStateOf(connected) }
    LaunchedEffect(connected) { visible.value = connected }
    val size = remember { mutableStateOf(viewModel.actualResolution.value) }
    size.value = viewModel.actualResolution.collectAsState().value
    val fallbackSize = remember { mutableStateOf(viewModel.requestedResolution.value) }
    fallbackSize.value = viewModel.requestedResolution.collectAsState().value
    val fill = remember { mutableStateOf(false) }
    fill.value = viewModel.previewFillMode.collectAsState().value
    val name = remember { mutableStateOf(engineName) }
    name.value = engineName
    val reconnects = remember { mutableStateOf(0) }
    reconnects.value = viewModel.reconnectCountState.collectAsState().value
    BoxWithConstraints(modifier.fillMaxSize().background(Color.Black)) {
        AspectRatioBox(visible, size, fallbackSize, fill, name, reconnects, viewModel)
    }
}
