/*
 * Draws one line of text that shrinks its font step by step until it fits or reaches a floor,
 * keeping it invisible until the size settles. Each layout pass that overflows lowers the
 * remembered size and triggers another pass.
 */
package app.ui3

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Single-line text whose font size starts at [minWidth] and may shrink down to [maxWidth];
 * once that size is reached the overflow is ellipsized.
 */
@Composable
fun LabelText(
    text: String,
    modifier: Modifier = Modifier,
    minWidth: TextUnit,
    maxWidth: TextUnit,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Keyed on text and minWidth, so a new text or starting size restarts the shrinking from
    // minWidth.
    var measuredWidth by remember(text, minWidth) { mutableStateOf(minWidth) }
    var wasOneLine by remember(minWidth, text) { mutableStateOf(false) }
    // Becomes true once the size is at or below the floor; from then on the overflow is ellipsized
    // and shrinking stops.
    val shouldTwoLines = measuredWidth.value <= maxWidth.value

    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Nothing is drawn until the font size has settled.
            if (wasOneLine) drawContent()
        },
        color = color,
        fontWeight = fontWeight,
        overflow = if (shouldTwoLines) TextOverflow.Ellipsis else TextOverflow.Clip,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && !shouldTwoLines) {
                // Each overflowing pass cuts the size by 10%, clamped at maxWidth; for example,
                // 20sp with a 16sp floor goes to 18, then 16.2, then 16, where shouldTwoLines ends
                // the loop.
                measuredWidth = maxOf(measuredWidth.value * 0.9f, maxWidth.value).sp
            } else {
                // Reached either when the text fits or once the floor is hit, so text that never
                // fits is still drawn, ellipsized.
                wasOneLine = true
            }
        },
        style = style.copy(
            fontSize = measuredWidth,
            lineHeight = (measuredWidth.value + 2f).sp,
        ),
    )
}
