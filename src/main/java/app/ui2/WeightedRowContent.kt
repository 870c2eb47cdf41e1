/*
 * Draws one of three icon-based pieces chosen by kind and tints the main icon with the given
 * color: kind 0 is a full option row, kind 1 a bare action icon, and any other kind a small
 * current-output icon. Kind 0's leading icon has no content description, while the other two label
 * theirs with a string resource.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class WeightedRowContent(
    private val kind: Int,
    private val argument: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(OutputAutoIcon.get(), null, Modifier.size(22.dp), tint = argument)
                Spacer(Modifier.width(10.dp))
                // weight(1f) lets the title and description column take the width left after both
                // icons, which pushes the trailing icon to the row's end.
                Column(
                    Modifier.weight(1f),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    // A bold titleSmall heading sits above a bodySmall description drawn in
                    // onSurface.
                    Text(
                        stringResource(R.string.player_vo_output_auto),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        stringResource(R.string.player_vo_output_auto_desc),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The trailing icon is tinted with the theme's onSurface color, not with argument.
                Icon(
                    RowTrailingIcon.get(), null, tint = MaterialTheme.colorScheme.onSurface
                )
            }

            // The content description comes from a numeric resource id instead of an R constant.
            1 -> Icon(
                ActionIcon.get(), stringResource(2131886247), tint = argument
            )

            else -> Icon(
                CurrentOutputIcon.get(),
                stringResource(R.string.player_vo_current),
                Modifier.size(18.dp),
                tint = argument
            )
        }
    }
}
