/*
 * Draws single-line text centered in a fixed-height pill whose background is the text color at 18
 * percent alpha.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import app.ui2.ThemeTokens

@Composable
fun TextPanel(text: String, color: Color, modifier: Modifier = Modifier) {
    // The radius is half the height, so the ends are fully round; padding comes after background,
    // so it insets the text but not the fill.
    Box(
        modifier = modifier
            .height(ThemeTokens.SpacingHuge)
            .background(
                color = color.copy(alpha = 0.18f),
                shape = RoundedCornerShape(ThemeTokens.SpacingHuge / 2),
            )
            .padding(horizontal = ThemeTokens.SpacingDefault),
        contentAlignment = Alignment.Center,
    ) {
        // Long text is cut to one line with an ellipsis, and the label style passes through
        // withTabularNumbers with true.
        Text(
            text,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
        )
    }
}
