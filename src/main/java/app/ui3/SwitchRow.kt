/*
 * Renders a full-width settings row with a title, a smaller secondary line and a trailing switch
 * whose state the caller owns.
 */
package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

object SwitchRow {
    @Composable
    fun ToggleRowContent(
        checked: Boolean,
        onToggle: (Boolean) -> Unit,
    ) {
        Row(
            modifier = Modifier.run {
                this.then(
                    Modifier.fillMaxWidth(),
                ).run {
                    this.then(
                        Modifier.padding(vertical = 8.dp),
                    )
                }
            },
        ) {
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = stringResource(2131888493),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = stringResource(2131888494),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The Switch does not hold its own state: it shows checked as passed in and only
            // reports taps to onToggle, so it flips only when the caller updates checked.
            Switch(
                checked = checked,
                onCheckedChange = onToggle,
            )
        }
    }
}
