/*
 * Draws one row of a selectable list: an icon tile on the left and a label with a description on
 * the right. The selected flag is the only input that changes its look. It switches the tile, icon
 * and description between primary-based and neutral color roles of the current MaterialTheme. The
 * row itself handles no clicks.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
public fun SelectableOptionItem(
    labelRes: Int,
    descriptionRes: Int,
    selected: Boolean
): Unit = Row(
    modifier = Modifier.padding(
        horizontal = 14.dp,
        vertical = 12.dp
    ),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.Top
) {
    // A 36 dp tile with 10 dp corners, where the shape passed to background rounds the fill
    // without clipping the 22 dp icon.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(
                if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainerLow,
                RoundedCornerShape(10.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The vector always comes from OptionItemIcon, so every row shows the same icon and only
        // its tint follows selected.
        Icon(
            imageVector = OptionItemIcon.vector,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    // weight(1f) gives the text the width left after the tile and the 12 dp gap. The label wraps
    // to at most two lines and then ellipsizes, while the description has no line limit.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start,
        content = {
            Text(
                text = stringResource(labelRes),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = stringResource(descriptionRes),
                color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    )
}
