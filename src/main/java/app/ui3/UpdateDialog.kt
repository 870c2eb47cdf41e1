/*
 * Shows update dialogs driven by two flows on CaptureViewModel. One is a restart prompt for a
 * downloaded flexible update. The other is a dialog chosen by the current CameraEvent in
 * updateState. An offered update can be dismissed per version, while both required cases block
 * back press and outside taps and only open the download URL. openUpdateUrl hands the URL to a
 * viewing activity, and ChangelogSection shows that URL plus up to five changelog lines.
 */
package app.ui3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import app.capture2.CaptureViewModel
import app.capture3.CameraEvent

@Composable
internal fun UpdateContent(
    viewModel: CaptureViewModel,
) {
    val updateEvent by viewModel.updateState.collectAsState()
    val showSheet by viewModel.showFlexibleUpdatePrompt.collectAsState()
    val context = LocalContext.current

    // Both Later and the dismiss request go to dismissFlexibleUpdatePrompt. The version appears in
    // the title only while updateEvent is an UpdateAvailable.
    if (showSheet) {
        val version = (updateEvent as? CameraEvent.UpdateAvailable)?.version
        AlertDialog(
            onDismissRequest = viewModel::dismissFlexibleUpdatePrompt,
            confirmButton = {
                TextButton(onClick = { viewModel.completeFlexibleUpdate() }) { Text("Restart") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissFlexibleUpdatePrompt() }) { Text("Later") }
            },
            title = { Text(if (version != null) "Update $version downloaded" else "Update downloaded") },
            text = { Text("Restart the app to finish installing the update.") },
        )
    }

    when (val event = updateEvent) {
        is CameraEvent.UpdateAvailable -> {
            // 用户关掉后，同一版本不再弹出
            var dismissed by remember(event.version) { mutableStateOf(false) }
            // The offer is held back while the restart prompt is showing, so the two dialogs never
            // stack. Every button and the dismiss request set dismissed.
            if (!showSheet && !dismissed) {
                // Keying on the version logs once per offered version while this branch stays
                // composed, not on every recomposition.
                LaunchedEffect(event.version) {
                    Log.i("VersionChecker", "Update ${event.version} offered in ${context.packageName}")
                }
                AlertDialog(
                    onDismissRequest = { dismissed = true },
                    confirmButton = {
                        TextButton(onClick = {
                            dismissed = true
                            openUpdateUrl(context, event.downloadUrl)
                        }) { Text("Update") }
                    },
                    dismissButton = {
                        TextButton(onClick = { dismissed = true }) { Text("Later") }
                    },
                    title = { Text("Update ${event.version} available") },
                    text = { ChangelogSection(event.downloadUrl, event.changelog) },
                )
            }
        }
        is CameraEvent.UpdateDownloadUnavailable -> {
            // Logs once per required version while this branch is composed.
            LaunchedEffect(event.version) {
                Log.i("VersionChecker", "Update ${event.version} required in ${context.packageName}")
            }
            // onDismissRequest does nothing and the properties block back press and outside taps.
            // Download does not close the dialog either, so it stays until updateState changes.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { openUpdateUrl(context, event.downloadUrl) }) { Text("Download") }
                },
                title = { Text("Update required") },
                text = { ChangelogSection(event.downloadUrl, event.changelog) },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            )
        }
        is CameraEvent.UpdateRequired -> {
            // Same blocking dialog as the download-unavailable case, but without the log and with
            // an "Update" button.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = { openUpdateUrl(context, event.downloadUrl) }) { Text("Update") }
                },
                title = { Text("Update required") },
                text = { ChangelogSection(event.downloadUrl, event.changelog) },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            )
        }
        is CameraEvent.Message, is CameraEvent.UpdateDeferredUntilFreeze -> {
            // No-op
        }
    }
}

internal fun openUpdateUrl(context: Context, url: String) {
    // A failure to start an activity, such as no app handling the URI, is logged instead of
    // propagating to the click handler.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        Log.w("VersionChecker", "No activity for update url: ${e.message}")
    }
}

@Composable
internal fun ChangelogSection(downloadUrl: String, changelog: List<String>) {
    Column {
        // The download URL is shown as plain text, not as a tappable link.
        Text(text = downloadUrl)
        if (changelog.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            // The heading and the bullet list appear only when there is at least one changelog
            // entry.
            Text(
                text = stringResource(2131890350),
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Only the first five entries are shown and the rest are dropped silently; for
            // example, eight entries show five bullets.
            changelog.take(5).forEach { line ->
                Text(text = "\u2022 $line")
            }
        }
    }
}
