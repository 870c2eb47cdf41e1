/*
 * Draws an eight-bar level meter as one row of 2 by 8 dp bars spaced 1 dp apart, lighting bars
 * green, yellow or red according to a progress fraction.
 */
package app.capture.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object LoadingDots {
    // Eight-segment level meter; segments at or below the progress are lit
    @Composable
    fun drawProgressDots(progress: Float, modifier: Modifier = Modifier) {
        Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(1.dp)) {
            repeat(8) { index ->
                val dotProgress = (index + 1) / 8f
                // Progress below 0.125 lights no bars, and any value at or above 1 lights all
                // eight.
                val color = if (progress < dotProgress) {
                    Color.White.copy(alpha = 0.15f)
                } else {
                    // The lit colour depends on bar position, not on progress: bars 0 to 3 are
                    // green, 4 and 5 yellow, and 6 and 7 red.
                    when {
                        index >= 6 -> Color.Red.copy(alpha = 0.85f)
                        index >= 4 -> Color.Yellow.copy(alpha = 0.85f)
                        else -> Color.Green.copy(alpha = 0.85f)
                    }
                }
                Box(
                    modifier = Modifier.width(2.dp).height(8.dp).background(color, RoundedCornerShape(1.dp))
                )
            }
        }
    }
}
