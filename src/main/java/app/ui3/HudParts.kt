package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui2.ThemeTokens

/** The thin outline of a HUD panel. */
fun Modifier.hudBorder(width: Dp, color: Color, shape: Shape): Modifier = border(width, color, shape)

/** A short bar filled to [level] (0..1): green, amber above 0.7, red above 0.9 (near clipping). */
@Composable
fun AudioLevelMeter(level: Float) {
    val color = when {
        level > 0.9f -> ThemeTokens.recording
        level > 0.7f -> ThemeTokens.warning
        else -> ThemeTokens.positive
    }
    Box(
        Modifier
            .size(32.dp, 4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(ThemeTokens.divider)
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(level)
                .background(color)
        )
    }
}
