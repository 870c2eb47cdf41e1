/*
 * Draws a small drag handle whose vertical drags feed a ZoomState and can dismiss the host. Each
 * drag delta is converted from pixels to dp with the current density and passed to state.dragBy,
 * and a true result calls onDismiss. Lifting the finger launches state.settle in a coroutine tied
 * to this composition. rememberOverlayState supplies a ZoomState that is kept across
 * recompositions.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import app.ui2.ZoomState

/** 拖动把手：小圆角条，拖动手势交给 state 处理，必要时关闭。 */
@Composable
fun showOverlay(state: ZoomState, onDismiss: () -> Unit, modifier: Modifier) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The lambdas are remembered against their inputs so that recomposition reuses them. Without
    // this, the pointerInput key below would change and restart the gesture detector.
    val verifyingPainter: () -> Unit = remember(scope, state) { { scope.launch { state.settle() } } }
    val passiveScrollConnection: suspend PointerInputScope.() -> Unit =
        remember(onDismiss, density, state, verifyingPainter) {
            {
                detectVerticalDragGestures(
                    onDragEnd = verifyingPainter,
                    onVerticalDrag = { _, dragAmount ->
                        if (state.dragBy(with(density) { dragAmount.toDp() })) onDismiss()
                    },
                )
            }
        }
    // The outer 64×24 dp box is the touch target, and the visible bar inside is only 36×4 dp.
    // pointerInput restarts detection whenever onDismiss or the gesture block changes.
    Box(
        modifier = modifier
            .size(64.dp, 24.dp)
            .pointerInput(onDismiss, passiveScrollConnection),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp, 4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f))
        )
    }
}

@Composable
fun rememberOverlayState(): ZoomState = remember { ZoomState() }
