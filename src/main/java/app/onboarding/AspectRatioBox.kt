/*
 * Lays out the camera preview inside a BoxWithConstraints slot. It picks one of three sizing modes
 * from the source size and the keep-ratio flag: scale to cover the slot, letterbox at the source
 * ratio, or plain fill. It then hosts either the UVC Android view or CameraPreviewView with that
 * modifier. A placeholder is stacked on top while visibleState is false, and the UVC view's update
 * callback sets that flag to true.
 */
package app.onboarding

import android.util.Size
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.capture.ui2.CameraPreviewView
import app.capture.ui2.cameraOffIcon
import app.capture2.CaptureViewModel

/**
 * Camera preview sized to the source aspect ratio, or scaled to cover the slot
 * when [keepRatioState] is set. A placeholder is drawn on top while [visibleState] is false.
 * UVC cameras ([nameState] starting with "UVC") use an Android view keyed by [countState].
 */
@Composable
fun BoxWithConstraintsScope.AspectRatioBox(
    visibleState: MutableState<Boolean>,
    sizeState: MutableState<Size?>,
    fallbackSizeState: MutableState<Size?>,
    keepRatioState: MutableState<Boolean>,
    nameState: MutableState<String>,
    countState: MutableState<Int>,
    viewModel: CaptureViewModel,
) {
    // maxWidth and maxHeight are Dp values, so these sizes are in dp and are only ever compared as
    // ratios with the source pixel size.
    val maxW = maxWidth.value
    val maxH = maxHeight.value

    // The live size wins over the fallback. If both are null, the slot's own dimensions stand in,
    // so ratio equals slotRatio and scale stays 1.
    val size = sizeState.value ?: fallbackSizeState.value
    val w = size?.width?.toFloat() ?: maxW
    val h = size?.height?.toFloat() ?: maxH
    val ratio = w / h
    val slotRatio = maxW / maxH

    // Scale that makes content of the source ratio cover the whole slot
    val scale = if (keepRatioState.value) {
        // The scale is the larger ratio divided by the smaller, so it is never below 1. For
        // example, a 4:3 source (1.333) in a 16:9 slot (1.778) gives 1.778 / 1.333 ≈ 1.33.
        if (ratio > slotRatio) ratio / slotRatio else slotRatio / ratio
    } else {
        1f
    }

    val sourceWidth = size?.width
    val sourceHeight = size?.height
    val keepRatio = keepRatioState.value
    // 16:9 when the slot has no usable size yet
    val targetRatio = if (maxW > 0f && maxH > 0f) slotRatio else 16f / 9f
    // Example: with keep-ratio off and a 1920x1080 source, the spec is 1.778 with fromSource true.
    // With a zero or missing dimension, it falls back to the slot ratio with fromSource false.
    val spec = if (keepRatio) {
        AspectRatioSpec(targetRatio, false)
    } else if (sourceWidth != null && sourceHeight != null && sourceWidth > 0 && sourceHeight > 0) {
        AspectRatioSpec(sourceWidth.toFloat() / sourceHeight, true)
    } else {
        AspectRatioSpec(targetRatio, false)
    }

    // graphicsLayer scaling enlarges the drawing around its centre without changing its layout
    // size, so the overflowing edges are cropped visually. The fromSource branch instead centres a
    // box with the source ratio inside the slot.
    val contentMod = if (keepRatioState.value) {
        Modifier.fillMaxSize().graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
    } else if (spec.fromSource) {
        Modifier.align(Alignment.Center).aspectRatio(spec.ratio)
    } else {
        Modifier.fillMaxSize()
    }

    if (nameState.value.startsWith("UVC")) {
        // When countState changes, the keyed AndroidView is disposed and the factory runs again,
        // giving a fresh UVC view.
        key(countState.value) {
            // update runs after creation and on later recompositions, marking the preview visible
            // so the placeholder below disappears.
            AndroidView(
                factory = { context -> viewModel.createUvcView(context) },
                modifier = contentMod,
                update = { visibleState.value = true },
            )
        }
    } else {
        // This branch never sets visibleState itself.
        CameraPreviewView(contentMod, { viewModel.onPreviewReady(it) })
    }

    // The placeholder is emitted after the preview, so it draws on top of it in the box's stacking
    // order.
    if (!visibleState.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    cameraOffIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = Color.White.copy(alpha = 0.5f),
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(R.string.camera_unavailable),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 16.sp,
                )
            }
        }
    }
}
