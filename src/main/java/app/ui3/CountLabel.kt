/*
 * Draws a countdown number, centred over the whole space it is given, inside a dark translucent
 * rounded badge with an outline. JvmName sets the JVM class name of the file's top-level functions
 * to CountLabel for Java callers.
 */
@file:JvmName("CountLabel")

package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.BorderColor

/** Full-screen countdown showing [count] in a dimmed, outlined circle. */
@Composable
fun showCount(count: Int, modifier: Modifier = Modifier) {
    // The count is shown as-is, with no clamping, so 0 shows "0" and -1 shows "-1".
    val s = count.toString()
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Only the width is fixed; the height wraps the 96sp text, so CircleShape rounds a box
        // that need not be square. The background is applied before the border, so the outline is
        // drawn over the fill.
        Box(
            modifier = Modifier
                .width(200.dp)
                .background(Color.Black.copy(alpha = 0.85f), CircleShape)
                .border(1.dp, BorderColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The white bold text stands out against the 85%-opaque black fill.
            Text(
                text = s,
                style = TextStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 96.sp,
                ),
            )
        }
    }
}
