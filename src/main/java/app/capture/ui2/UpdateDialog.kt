/*
 * Renders update dialogs from two view-model flows: a boolean that shows a restart prompt for a
 * downloaded flexible update, and a version-check result that chooses at most one further dialog.
 * An optional update can be dismissed locally and is hidden while the restart prompt shows.
 * Deprecated and forced results show a dialog that back press and outside taps cannot close,
 * leaving only a button that opens the update URL through an ACTION_VIEW intent.
 */
package app.capture.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import app.capture.CheckFailed
import app.capture.DeprecatedNotice
import app.capture.ForceUpdate
import app.capture.NoUpdate
import app.capture.UpdateAvailable
import app.capture2.CaptureViewModel

// Shows the update dialogs for the current version check result.
@Composable
fun UpdateScreen(viewModel: CaptureViewModel) {
    // collectAsState recomposes the screen whenever either flow emits, so the dialogs follow the
    // view model's current state.
    val probeResult by viewModel.updateState.collectAsState()
    val flexibleUpdate by viewModel.showFlexibleUpdatePrompt.collectAsState()
    val context = LocalContext.current

    // Flexible update prompt
    if (flexibleUpdate) {
        // The title names the version only when the current result is UpdateAvailable; any other
        // result falls back to the generic title.
        val version = (probeResult as? UpdateAvailable)?.version
        AlertDialog(
            onDismissRequest = { viewModel.dismissFlexibleUpdatePrompt() },
            confirmButton = {
                TextButton(onClick = { viewModel.completeFlexibleUpdate() }) {
                    Text("Restart")
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissFlexibleUpdatePrompt() }) {
                    Text("Later")
                }
            },
            title = { Text(if (version != null) "Update $version downloaded" else "Update downloaded") },
            text = { Text("Restart the app to finish installing the update.") },
        )
    }

    // NoUpdate and CheckFailed render nothing, and each other result type maps to one dialog.
    when (val result = probeResult) {
        is app.capture.NoUpdate -> { /* Nothing to show. */ }
        is UpdateAvailable -> {
            // Don't show this dialog while the flexible update prompt is visible.
            val userDismissed = remember(result.version) { mutableStateOf(false) }
            // userDismissed is keyed on result.version, so a newer version resets it to false and
            // the dialog returns; the flag also resets when this branch leaves composition.
            if (!flexibleUpdate && !userDismissed.value) {
                // Both buttons and an outside tap set the same flag, so any of them hides the
                // dialog until the version changes.
                AlertDialog(
                    onDismissRequest = { userDismissed.value = true },
                    confirmButton = {
                        TextButton(onClick = {
                            userDismissed.value = true
                            openUpdateUrl(context, result.url)
                        }) {
                            Text("Download")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { userDismissed.value = true }) {
                            Text("Later")
                        }
                    },
                    title = { Text("Update ${result.version} available") },
                    text = { ReleaseNotesContent("A new version is available.", result.releaseNotes) },
                )
            }
        }
        is DeprecatedNotice -> {
            // With an empty onDismissRequest and both dismiss properties off, the dialog stays
            // until probeResult changes.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { openUpdateUrl(context, result.url) }) {
                        Text("Update")
                    }
                },
                title = { Text("This version is no longer supported") },
                text = { Text(result.message) },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            )
        }
        is ForceUpdate -> {
            // Same blocking dialog as the deprecated case; a null message shows an empty body.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { openUpdateUrl(context, result.url) }) {
                        Text("Update")
                    }
                },
                title = { Text("Update required") },
                text = { Text(result.message ?: "") },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            )
        }
        is CheckFailed -> { /* Nothing to show. */ }
    }
}

/**
 * Opens path with ACTION_VIEW; any exception from starting the activity, such as no installed app
 * handling the URI, is logged and swallowed, so the button then does nothing visible.
 */
fun openUpdateUrl(context: Context, path: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
    } catch (e: Exception) {
        Log.e("VersionChecker", "No activity for update url: ${e.message}")
    }
}

// Text followed by at most five bullet points of changes.
@Composable
@NonRestartableComposable
fun ReleaseNotesContent(releaseNotes: String, releaseNotesList: List<String>) {
    // With an empty list only the summary text is shown, with no header or spacer.
    Column(modifier = Modifier) {
        Text(releaseNotes)
        if (releaseNotesList.isNotEmpty()) {
            Text(
                stringResource(2131888218),
                fontWeight = FontWeight.SemiBold
            )
            // PaddedBox lays out at its minimum constraints, and the height modifier fixes that
            // height at 4 dp, giving a fixed gap.
            PaddedBox(modifier = Modifier.height(4.dp))
            // Only the first five entries are shown, so a list of eight gives five bullets and
            // drops the rest.
            releaseNotesList.take(5).forEach { change ->
                Text("• $change")
            }
        }
    }
}
