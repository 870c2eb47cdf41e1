/*
 * Overlays two invisible 80dp-wide vertical drag strips on a full-size box. The left strip sets
 * the window's screen brightness, and the right strip sets a volume level that is reported through
 * onVolumeChange. Each drag updates a remembered level in 0..1, shows that side's LevelIndicator
 * and bumps a tick counter. A LaunchedEffect keyed on that counter restarts on each bump, so the
 * indicator hides one second after the last drag. Brightness starts from the window's own override
 * when one is set, otherwise from 0.5, and volume starts from initialVolume.
 */
package app.ui3

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.BrightnessMedium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import app.ui.dialog.SheetComposables.ResolveBoldTextShape as adaptiveEnter
import app.ui.dialog.SheetComposables.ResolveBoldTextExit as adaptiveExit
import app.theme.AccentColor
import kotlin.math.roundToInt

@Composable
internal fun VolumeControl(
    onVolumeChange: (Float) -> Unit,
    initialVolume: Float,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val showBrightness = remember { mutableStateOf(false) }
    val showVolume = remember { mutableStateOf(false) }
    val brightness = remember { mutableFloatStateOf(0.5f) }
    // initialVolume is read only on first composition, because remember has no key, so later
    // changes to the argument are ignored.
    val volume = remember { mutableFloatStateOf(initialVolume) }
    // These counters only key the hide effects; their values matter only in that they change.
    val brightnessTick = remember { mutableIntStateOf(0) }
    val volumeTick = remember { mutableIntStateOf(0) }

    // 进入时读取当前窗口亮度
    LaunchedEffect(Unit) {
        // A negative value, including the -1 used when the context is not an Activity, means no
        // window override is set, so the 0.5 default stays.
        val current = (context as? Activity)?.window?.attributes?.screenBrightness ?: -1f
        if (current >= 0f) brightness.floatValue = current
    }
    // 每次调节后稍等再隐藏指示条
    LaunchedEffect(brightnessTick.intValue) {
        // Tick 0 is the starting value, so nothing is hidden before the first drag. Each new tick
        // cancels the pending delay, so hiding waits for one second without drags.
        if (brightnessTick.intValue > 0) {
            delay(1_000)
            showBrightness.value = false
        }
    }
    LaunchedEffect(volumeTick.intValue) {
        if (volumeTick.intValue > 0) {
            delay(1_000)
            showVolume.value = false
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // 左侧竖向拖动调亮度
        Box(
            modifier = Modifier
                .width(80.dp)
                .fillMaxHeight()
                .align(Alignment.CenterStart)
                .pointerInput(Unit) {
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        // Dragging up gives a negative dragAmount and raises the level, and a drag
                        // across the full strip height moves it by 1. For example, at 0.5 on a
                        // 1000px strip, dragging up 200px gives 0.7; dragging further clamps at 1.
                        val next = (brightness.floatValue - dragAmount / size.height).coerceIn(0f, 1f)
                        // Reassigning window.attributes is what applies the change. If the context
                        // is not an Activity, only the stored level and the indicator change.
                        brightness.floatValue = next
                        (context as? Activity)?.window?.let { window ->
                            window.attributes = window.attributes.apply { screenBrightness = next }
                        }
                        showBrightness.value = true
                        brightnessTick.intValue++
                    }
                },
        )
        // 右侧竖向拖动调音量
        Box(
            modifier = Modifier
                .width(80.dp)
                .fillMaxHeight()
                .align(Alignment.CenterEnd)
                .pointerInput(Unit) {
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        // Uses the same mapping as brightness, and onVolumeChange receives every
                        // intermediate value during the drag, not only the final one.
                        val next = (volume.floatValue - dragAmount / size.height).coerceIn(0f, 1f)
                        volume.floatValue = next
                        onVolumeChange(next)
                        showVolume.value = true
                        volumeTick.intValue++
                    }
                },
        )
        // The indicator sits 24dp inside the left edge, over the brightness strip, and fades out
        // once showBrightness turns false.
        AnimatedVisibility(
            visible = showBrightness.value,
            enter = adaptiveEnter(fadeIn()),
            exit = adaptiveExit(fadeOut()),
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 24.dp),
        ) {
            // The label rounds to a whole percent; for example, 0.456 shows as 46%.
            LevelIndicator(
                icon = Icons.Filled.BrightnessMedium,
                level = brightness.floatValue,
                label = "${(brightness.floatValue * 100).roundToInt()}%",
            )
        }
        // Mirrors the brightness indicator on the right edge for the volume level.
        AnimatedVisibility(
            visible = showVolume.value,
            enter = adaptiveEnter(fadeIn()),
            exit = adaptiveExit(fadeOut()),
            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 24.dp),
        ) {
            LevelIndicator(
                icon = Icons.AutoMirrored.Filled.VolumeUp,
                level = volume.floatValue,
                label = "${(volume.floatValue * 100).roundToInt()}%",
            )
        }
    }
}

/**
 * Draws a dark rounded card with an icon, a vertical level bar and a text label, using a level
 * expected in 0..1.
 */
@Composable
internal fun LevelIndicator(icon: ImageVector, level: Float, label: String) {
    Column(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.padding(bottom = 8.dp),
            tint = AccentColor,
        )
        // 竖条轨道，填充部分自底向上
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(120.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.White.copy(alpha = 0.2f)),
        ) {
            // fillMaxHeight(level) fills that fraction of the 120dp track; for example, a level of
            // 0.25 fills 30dp from the bottom.
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .fillMaxHeight(level)
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(3.dp))
                    .background(AccentColor),
            )
        }
        // Keeps an 8dp gap between the bar and the label, matching the icon's bottom padding.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
