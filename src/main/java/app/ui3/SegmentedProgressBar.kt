/*
 * Draws a horizontal meter of eight small bars that fill left to right as progress rises, colored
 * by position: lower bars green, middle yellow, top red.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun drawProgressBars(progress: Float, modifier: Modifier = Modifier) {
    val segments = 8

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        // Segment idx counts as filled once progress reaches (idx + 1) / 8; at progress 0.5
        // segments 0 to 3 are filled and 4 is empty, and progress above 1 fills all eight.
        repeat(segments) { idx ->
            val empty = progress < (idx + 1f) / segments.toFloat()
            // 渐变色：绿 → 黄 → 红
            val segmentBrush = when {
                empty -> Color.White.copy(alpha = 0.15f)
                // Integer math puts the red threshold at index 6 and yellow at 4, so a full bar
                // shows four green, two yellow and two red.
                idx >= segments * 3 / 4 -> Color.Red.copy(alpha = 0.85f)   // > 75% 红
                idx >= segments / 2 -> Color.Yellow.copy(alpha = 0.85f) // > 50% 黄
                else -> Color.Green.copy(alpha = 0.85f)
            }

            Spacer(
                modifier = Modifier
                    .width(2.dp)
                    .height(8.dp)
                    .background(segmentBrush, RoundedCornerShape(1.dp))
            )
        }
    }
}
