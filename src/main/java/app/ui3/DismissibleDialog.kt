package app.ui3

import androidx.compose.runtime.Composable
import model.dialogState

/**
 * Dialog entry point; it draws nothing and never calls [onDismiss].
 */
@Composable
fun showDismissible(onDismiss: () -> Unit) {
    // Only touches the shared dialog state.
    dialogState
}
