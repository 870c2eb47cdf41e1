/*
 * Renders a 28dp info icon button that opens an alert dialog showing the given title and text.
 * Dismissing the dialog or pressing OK closes it.
 */
package app.ui3

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun InfoDialogButton(
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // rememberSaveable keeps the dialog open across configuration changes such as rotation.
    var showModal by rememberSaveable { mutableStateOf(false) }

    IconButton(
        onClick = { showModal = true },
        modifier = modifier.size(28.dp),
    ) {
        // The title also serves as the icon's accessibility description.
        Icon(Icons.Outlined.Info, contentDescription = title, tint = color)
    }

    if (showModal) {
        // Both dismiss paths only clear showModal; the caller gets no callback.
        AlertDialog(
            onDismissRequest = { showModal = false },
            confirmButton = {
                TextButton(onClick = { showModal = false }) {
                    // The button label is the platform's OK string resource.
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text(title) },
            text = { Text(text) },
        )
    }
}
