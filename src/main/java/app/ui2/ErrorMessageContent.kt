/*
 * Draws a one-row error card: a rounded icon tile, then a column with a headline and a detail
 * line. The headline always comes from a fixed string resource. The title, message and color
 * parameters only shape the second line, which pairs the title with a pill-shaped badge. In that
 * badge, color tints the message text fully and its background at 12 percent alpha.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ErrorMessageContent(
    title: String,
    message: String,
    color: Color,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 36 dp tile with 10 dp corners centers the 22 dp icon, leaving (36 - 22) / 2 = 7 dp
        // of margin on each side.
        Box(modifier = Modifier.size(
            36.dp
        ).background(
            LocalColorScheme.current.c,
            RoundedCornerShape(
                10.dp
            )
        ), contentAlignment = Alignment.Center) {
            Icon(
                imageVector = LinkIcon,
                contentDescription = null,
                tint = LocalColorScheme.current.a,
                modifier = Modifier.size(22.dp)
            )
        }
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives this column all the width left after the tile and the 8 dp spacer, so
        // long text ellipsizes instead of widening the row. The modifier resolves only because
        // this call sits inside the Row's scope.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {


            Text(
                text = stringResource(Res.string.access_to_pm_has_been_revoked),
                fontWeight = FontWeight.v,
                fontSize = 20.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title has no weight, so a long title can fill the line and squeeze the
                // badge. Both texts still cut to one line with an ellipsis.
                Text(
                    text = title,
                    color = LocalColorScheme.current.s,
                    style = LocalThemeColors.current.n,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = message, modifier = Modifier
                    .background(color = color.copy(alpha = 0.12f), shape = RoundedCornerShape(999.dp))
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                    color = color,
                    style = LocalThemeColors.current.o,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

        }
    }
}
