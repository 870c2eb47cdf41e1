/*
 * Draws the about-and-updates panel: a header with the app icon and version, two update preference
 * toggles, a card summarising the current update status with its release notes, an optional
 * download progress bar, and a footer whose single action button changes with the state. The
 * composable keeps no state of its own. It recomposes from downloadStatus and downloadProgress,
 * and writes the toggles straight into the given SharedPreferences and MutableStates.
 * downloadStatus is typed Any?, so every use tests it against UpdateAvailable and ForceUpdate and
 * treats any other value as no update offered. User actions go to the view model, or to onBack for
 * Cancel.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import androidx.lifecycle.viewModelScope
import app.capture.DownloadState
import app.capture.ForceUpdate
import app.capture.UpdateAvailable
import app.capture3.UpdateProgress
import kotlinx.coroutines.launch
import app.ui3.DialogContent

/**
 * textColor and title only style the small badge row under the version line, and onBack is called
 * only by the Cancel button.
 */
@Composable
fun SettingsScreen(
    viewModel: CaptureViewModel,
    textColor: Color,
    title: String,
    preferences: SharedPreferences,
    notificationsEnabled: MutableState<Boolean>,
    autoUpdateEnabled: MutableState<Boolean>,
    downloadStatus: State<Any?>,
    downloadProgress: State<UpdateProgress>,
    onBack: () -> Unit
) {
    // Size is capped before the fraction is applied: with 800dp available, heightIn limits it to
    // 620dp and fillMaxHeight(0.9f) then gives 558dp; with 500dp available it gives 450dp.
    Column(
        Modifier.heightIn(max = 620.dp).fillMaxWidth(0.94f).fillMaxHeight(0.9f)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(22.dp))
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(22.dp))
    ) {
        Row(
            Modifier.fillMaxWidth(1f).padding(22.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null content description marks the launcher icon as decorative for
            // accessibility.
            Image(painterResource(R.mipmap.ic_launcher), null, Modifier.size(64.dp).clip(RoundedCornerShape(15.dp)))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    stringResource(R.string.about),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The version name is read from the view model on every recomposition; the
                // parenthesised number after it is a fixed literal in this text.
                Text(
                    text = "Acme Suite ${viewModel.appVersionName} (49)",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                    style = MaterialTheme.typography.bodyMedium
                )

                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.Verified,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = textColor,
                    )
                    Text(
                        text = title,
                        color = textColor,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        // weight(1f) gives this section whatever height the header and footer leave, so the footer
        // stays visible and long content scrolls instead. Because verticalScroll comes before
        // padding, the padding scrolls along with the content.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 22.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            DialogContent.titleRow(Icons.Filled.SystemUpdate, stringResource(R.string.app_update))
            Column(
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(16.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp)
            ) {
                // The preference is written before the state changes; apply() saves to disk
                // asynchronously, while the in-memory state updates at once.
                SettingsToggleRow(stringResource(R.string.notifications_title), stringResource(R.string.notifications_summary), notificationsEnabled.value) { enabled ->
                    preferences.edit().putBoolean("update_notifications_enabled", enabled).apply()
                    notificationsEnabled.value = enabled
                    // Auto-update depends on notifications being on
                    if (!enabled) {
                        // Turning notifications off clears the stored auto-download flag rather
                        // than only disabling its row, so turning notifications back on leaves
                        // auto-update off until the user enables it again.
                        preferences.edit().putBoolean("update_auto_download", false).apply()
                        autoUpdateEnabled.value = false
                    }
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.outline)
                // Passing notificationsEnabled as enabled greys out this row whenever
                // notifications are off, so auto-update can only be switched on while
                // notifications are on.
                SettingsToggleRow(stringResource(R.string.auto_update_title), stringResource(R.string.auto_update_summary), autoUpdateEnabled.value, enabled = notificationsEnabled.value) { enabled ->
                    preferences.edit().putBoolean("update_auto_download", enabled).apply()
                    autoUpdateEnabled.value = enabled
                }
            }
            DialogContent.titleRow(Icons.Filled.Description, stringResource(R.string.update_status))
            Column(
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(16.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                val status = downloadStatus.value
                // Available and ForceUpdate show the offered version (a forced update without one, the
                // running version). Any other status (up to date, failed, none yet) shows the
                // running version.
                val summary = when (status) {
                    is UpdateAvailable -> "Acme Suite ${status.version}"
                    is ForceUpdate -> "Acme Suite ${status.version ?: viewModel.appVersionName}"
                    else -> "Acme Suite ${viewModel.appVersionName}"
                }
                Text(
                    summary,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall
                )
                // The status is read again and bound to s so each branch can smart-cast to its
                // type; both update types expose releaseNotes, and any other status shows no
                // notes.
                val notes = when (val s = downloadStatus.value) {
                    is UpdateAvailable -> s.releaseNotes
                    is ForceUpdate -> s.releaseNotes
                    else -> emptyList()
                }
                // At most eight bullet rows are drawn: with 12 notes, only the first 8 appear.
                if (notes.isNotEmpty()) notes.take(8).forEach { DialogContent.bulletRow(it) }
                Text(
                    stringResource(R.string.update_wifi_only_summary),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The progress block is hidden entirely while the phase is IDLE.
            val progress = downloadProgress.value
            if (progress.phase != DownloadState.IDLE) {
                // A fraction is computed only when totalBytes is positive, which avoids dividing
                // by zero, and it is clamped so an over-reported byte count still shows a full
                // bar. For example, 3,000,000 of 12,000,000 bytes gives 0.25.
                val p = if (progress.totalBytes > 0) (progress.downloadedBytes.toFloat() / progress.totalBytes).coerceIn(0f, 1f) else 0f
                // Any non-idle phase other than the three named ones falls through to the ready
                // label.
                val label = when (progress.phase) {
                    // The percentage passed into the string is p times 100, truncated, so 0.25
                    // shows 25 and 0.999 shows 99.
                    DownloadState.DOWNLOADING -> stringResource(R.string.downloading_update, if (progress.totalBytes > 0) (p * 100).toInt() else 0)
                    DownloadState.VERIFYING -> stringResource(R.string.verifying_update)
                    DownloadState.FAILED -> stringResource(R.string.downloading_update_failed)
                    else -> stringResource(R.string.update_ready)
                }
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The bar still draws p while verifying or failed, so it keeps the last byte
                    // ratio rather than resetting to zero.
                    LinearProgressIndicator(
                        progress = { p },
                        modifier = Modifier.fillMaxWidth(),
                        color = if (progress.phase == DownloadState.FAILED) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.surfaceContainerHighest
                    )
                    // A failed download switches both the bar and the label to the error colour.
                    Text(
                        label,
                        color = if (progress.phase == DownloadState.FAILED) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(
                    text = stringResource(R.string.update_security_note),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outline)
        Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Cancel") }
            // These two flags, plus the FAILED phase, choose which footer button appears.
            val updateOffered = downloadStatus.value is UpdateAvailable || downloadStatus.value is ForceUpdate
            val downloadBusy = downloadProgress.value.phase == DownloadState.DOWNLOADING || downloadProgress.value.phase == DownloadState.VERIFYING
            // The branches are checked in order: no offer shows the check button, an active
            // download or verification shows a disabled button, a failed download shows Retry, and
            // anything else shows Update. A failed phase with no update offered therefore still
            // shows the check button, because the first branch wins.
            if (!updateOffered) {
                // The check is launched in the view model's scope, so it runs in a coroutine that
                // belongs to the view model rather than to this composition.
                Button(
                    onClick = { viewModel.viewModelScope.launch { viewModel.checkForUpdates() } },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) { Text("Check for updates") }
            } else if (downloadBusy) {
                // Explicit disabled colours keep the busy button recognisably primary, only faded.
                Button(
                    onClick = {},
                    enabled = false,
                    colors = ButtonDefaults.buttonColors(
                        disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.45f),
                        disabledContentColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.72f)
                    )
                ) { Text("Downloading") }
            } else if (downloadProgress.value.phase == DownloadState.FAILED) {
                // Retry and Update both call checkForUpdate() directly from the click handler;
                // unlike the check button, they launch no coroutine here.
                Button(
                    onClick = { viewModel.checkForUpdate() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) { Text("Retry") }
            } else {
                Button(
                    onClick = { viewModel.checkForUpdate() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) { Text("Update") }
            }
        }
    }
}
