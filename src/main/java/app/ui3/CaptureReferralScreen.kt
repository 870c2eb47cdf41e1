/*
 * Provides the delete-account button and its dialogs, all driven by the view model's account
 * deletion worker. A local flag shows a confirmation prompt before start() is called. The worker's
 * DeletionState then decides which outcome dialog appears: a completion notice, or a failure
 * notice that offers retry or later. A gesture flag from the view model separately triggers
 * PendingDeletionCheck on the same worker.
 */
package app.ui3

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextAlign
import app.R
import app.capture2.CaptureViewModel
import app.entitlement2.DeletionState
import app.ui.StringResources

@Composable
fun CaptureReferralContent(viewModel: CaptureViewModel) {
    val deletion = viewModel.accountDeletionWorker
    val deletionState by deletion.state.collectAsState()
    val gatcha by viewModel.gestureState.collectAsState()
    // Held only with remember, so the prompt's visibility is lost if this composable leaves the
    // composition.
    var promptVisible by remember { mutableStateOf(false) }
    // The effect relaunches on every change of the gesture flag and runs the pending-deletion
    // check only when the new value is true.
    LaunchedEffect(gatcha) {
        if (gatcha) PendingDeletionCheck(deletion)
    }
    // Disabled while a deletion is already running
    ActionButton(
        onClick = { promptVisible = true },
        enabled = deletionState != DeletionState.DELETING,
        content = { DeleteAccountLabel() }
    )
    // Confirmation before the deletion is started
    if (promptVisible) {
        // Confirming hides the prompt first and then calls start(), so the prompt closes at once
        // and the worker's state alone decides which dialog, if any, follows.
        AlertDialog(
            onDismissRequest = { promptVisible = false },
            confirmButton = {
                ActionButton(
                    onClick = {
                        promptVisible = false
                        deletion.start()
                    },
                    content = { DeletionConfirmLabel() }
                )
            },
            dismissButton = {
                ActionButton(
                    onClick = { promptVisible = false },
                    content = { DeletionCancelLabel() }
                )
            },
            title = { DeletionPromptTitle() },
            text = { DeletionPromptText() }
        )
    }
    // Outcome dialogs are driven by the worker state rather than by local flags, so each stays up
    // for as long as the state remains COMPLETED or FAILED. DELETING and every other state show
    // nothing here.
    when (deletionState) {
        DeletionState.COMPLETED -> AlertDialog(
            onDismissRequest = deletion::dismiss,
            confirmButton = {
                ActionButton(
                    onClick = { deletion.dismiss() },
                    content = { Text(StringResources.get(R.string.account_deletion_completed_action)) }
                )
            },
            text = {
                Text(
                    text = StringResources.get(R.string.account_deletion_completed_desc),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center
                )
            }
        )
        // Retry does not call dismiss, so this dialog stays visible while the state is still
        // FAILED. Tapping outside or choosing later calls dismiss instead.
        DeletionState.FAILED -> AlertDialog(
            onDismissRequest = deletion::dismiss,
            confirmButton = {
                ActionButton(
                    onClick = { deletion.retry() },
                    content = { Text(StringResources.get(R.string.account_deletion_retry_now)) }
                )
            },
            dismissButton = {
                ActionButton(
                    onClick = { deletion.dismiss() },
                    content = { Text(StringResources.get(R.string.account_deletion_later)) }
                )
            },
            title = { Text(StringResources.get(R.string.account_deletion_failed_title)) },
            text = {
                Text(
                    text = StringResources.get(R.string.account_deletion_failed_desc),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center
                )
            }
        )
        else -> Unit
    }
}
