/*
 * Shows an alert dialog whose confirm button calls onContinue and whose dismiss button calls
 * onGrant.
 */
package app.ui3

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Dismissing the dialog has the same effect as [onGrant]. */
@Composable
fun RationaleContent(
    onContinue: () -> Unit,
    onGrant: () -> Unit,
) {
    // Because onGrant doubles as the dismiss request, a back press or outside tap can never reach
    // onContinue.
    AlertDialog(
        onDismissRequest = onGrant,
        confirmButton = {
            TextButton(
                onClick = onContinue,
            ) {}
        },
        dismissButton = {
            TextButton(
                onClick = onGrant,
            ) {}
        },
        title = {},
        text = {},
    )
}
