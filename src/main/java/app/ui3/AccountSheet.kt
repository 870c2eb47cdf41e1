package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.ui.dialog.SheetComposables
import app.ui2.LogoutButtonContent
import com.brariria.capturestudio.R

/**
 * The HUD's "account" panel: the login form while signed out; signed in, the account's profile
 * with sign-out and delete account. Closing the sheet closes the panel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSheet(viewModel: CaptureViewModel) {
    val signedIn by viewModel.isSignedIn.collectAsState()
    val profile by viewModel.profileFlow.collectAsState()
    SheetComposables.BottomSheetDialog(
        onDismissRequest = { viewModel.toggleHudPanel("account") },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        if (!signedIn) {
            LoginContent(viewModel, "hud")
        } else {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp).testTag("account_profile")) {
                profile?.name?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
                profile?.email?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                TextButton(onClick = { viewModel.signOut() }, modifier = Modifier.testTag("account_sign_out")) {
                    LogoutButtonContent(MaterialTheme.colorScheme.error)
                }
                // Deleting asks first; the confirmation hides the prompt and deletes (the first
                // commit's AccountDeletionController.startDeletion; here the view model's deleteAccount).
                var confirmDelete by remember { mutableStateOf(false) }
                TextButton(onClick = { confirmDelete = true }, modifier = Modifier.testTag("account_delete")) {
                    Text(stringResource(R.string.account_delete), color = MaterialTheme.colorScheme.error)
                }
                if (confirmDelete) {
                    AlertDialog(
                        onDismissRequest = { confirmDelete = false },
                        title = { Text(stringResource(R.string.account_delete)) },
                        text = { Text(stringResource(R.string.account_delete_message)) },
                        confirmButton = {
                            TextButton(onClick = { confirmDelete = false; viewModel.deleteAccount() }, modifier = Modifier.testTag("account_delete_confirm")) {
                                Text(stringResource(R.string.confirm))
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.cancel)) }
                        },
                    )
                }
            }
        }
    }
}
