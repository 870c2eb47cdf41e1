/*
 * Draws a round, semi-transparent badge in the centre of whatever area it is given, showing an
 * integer count in large bold white text.
 */
package app.capture.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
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

/** Full-screen overlay showing [count] centred in a round badge. */
@Composable
internal fun showCountBadge(count: Int, modifier: Modifier = Modifier) {
    // The outer box fills the whole area allowed by the caller's modifier, so the badge sits
    // centred over whatever lies beneath it.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Background and border both use CircleShape, so the 200 dp square is drawn as a filled
        // circle with a 1 dp outline.
        Box(
            Modifier
                .size(200.dp)
                .background(Color.DarkGray.copy(alpha = 0.85f), CircleShape)
                .border(1.dp, BorderColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The number is shown as plain decimal text, and a negative count keeps its minus
            // sign.
            Text(
                text = count.toString(),
                style = TextStyle(color = Color.White, fontSize = 96.sp, fontWeight = FontWeight.Bold),
            )
        }
    }
}
