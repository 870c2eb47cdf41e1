/*
 * Two small Compose helpers that resolve a string resource and show it on one line, one as a label
 * inside a column and one as button text inside a row.
 */
package app.ui2

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.LabelContent(@StringRes id: Int) {
    // Long text is cut off with an ellipsis instead of wrapping, so the label keeps a single-line
    // height.
    Text(
        stringResource(id),
        modifier = Modifier.padding(
            horizontal = 4.dp,
            vertical = 8.dp
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium
    )
}

@Composable
fun RowScope.OutlinedButtonLabel(@StringRes id: Int) {
    // Only maxLines is set, so too-long text is clipped by the default overflow rather than ending
    // in an ellipsis.
    Text(stringResource(id), maxLines = 1)
}
