/*
 * Shows an alert dialog whose confirm button, dismiss button and body all receive the same
 * onDismiss callback. The dialog's remembered error text and unlock flag, along with the
 * developer-mode flag, are passed down to these parts.
 */
package app.capture.ui2

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.capture.DevModeGate
import app.capture.ui.DiagnosticsAction
import app.capture.ui.DialogTitle
import app.capture.ui.PermissionScreenLambda
import app.capture.ui.ScreenContent2

@Composable
fun DismissibleDialog(onDismiss: () -> Unit) {
    // These values are remembered, so they persist across recompositions but reset when the dialog
    // leaves composition.
    var err by remember { mutableStateOf("") }
    var unlocked by remember { mutableStateOf(false) }
    // Collected as state, so the dismiss button and body recompose whenever the gate's flag
    // changes.
    val devMode by DevModeGate.unlockedFlow.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { ScreenContent2(onDismiss, err, unlocked) },
        dismissButton = { PermissionScreenLambda(onDismiss, devMode) },
        title = { DialogTitle() },
        text = {
            DiagnosticsAction(onDismiss, err, unlocked, devMode)
        },
    )
}
