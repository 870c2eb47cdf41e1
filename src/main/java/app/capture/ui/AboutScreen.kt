/*
 * Renders the body of an about-and-backend dialog as a Compose column with three parts: a header
 * showing the app icon and version text, a scrolling middle section, and a bottom row of action
 * buttons. Each settings switch writes its value to the given SharedPreferences and then to its
 * MutableState, so the stored setting and the UI stay in step. The caller owns all state, and this
 * code reads it on each recomposition. backendProbeState picks the release title, the notes and
 * the action button, and downloadState drives the progress bar. The buttons pass work to the view
 * model.
 */
package app.capture.ui

import android.content.SharedPreferences
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import app.capture.R
import app.capture.backend.BackendProbeResult
import app.capture.backend.DownloadPhase
import app.capture.DownloadState
import app.theme.AccentColor
import app.theme.ErrorColor
import app.capture.ui2.CustomSwitchItem
import app.capture.ui2.SectionTitle
import app.capture.ui2.SettingsItem
import app.capture.ui2.checkCircleIcon
import app.capture.ui2.infoIcon
import app.capture.ui2.settingsIcon
import app.capture2.CaptureViewModel

/**
 * Private, so only code in this file can call it. Every parameter is read on recomposition and
 * none is copied. The switches write to autoDownloadState and autoUpdateState, and the action row
 * may call into viewModel.
 */
@Composable
private fun AboutScreen(
    viewModel: CaptureViewModel,
    searchTextColor: Color,
    versionName: String,
    autoDownloadState: MutableState<Boolean>,
    settingsPrefs: SharedPreferences,
    autoUpdateState: MutableState<Boolean>,
    backendProbeState: MutableState<BackendProbeResult?>,
    downloadState: MutableState<DownloadState>,
    onDismiss: () -> Unit
) {
    // The card is capped at 620dp wide and otherwise takes 94% of the width and 90% of the height.
    // The background and the border use the same 22dp corner radius, so the outline follows the
    // filled shape.
    Column(
        modifier = Modifier
            .widthIn(max = 620.dp)
            .fillMaxWidth(0.94f)
            .fillMaxHeight(0.9f)
            .background(Color(0xFF202528), RoundedCornerShape(22.dp))
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(22.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(22.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_app),
                contentDescription = null,
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(15.dp))
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = stringResource(R.string.app_info),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The version shown here comes from the view model. The versionName parameter is a
                // separate string, shown below next to the check icon in the search text colour.
                Text(
                    text = "Acme Suite ${viewModel.appVersionName()} (21)",
                    color = Color.White.copy(alpha = 0.62f),
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = checkCircleIcon,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = searchTextColor
                    )
                    Text(
                        text = versionName,
                        color = searchTextColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        HorizontalDivider(color = Color.White.copy(alpha = 0.1f))

        // weight(1f) gives this column whatever height the header and footer leave, so the footer
        // buttons stay on screen. Overflow scrolls inside this column. Because padding comes after
        // verticalScroll, the padding scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            SectionTitle(
                icon = settingsIcon,
                title = stringResource(R.string.backend_settings)
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.055f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp)
            ) {
                // The preference is stored under "auto_download_backend" before the state changes.
                // The edit extension applies by default, so the disk write is asynchronous and the
                // switch updates at once.
                CustomSwitchItem(
                    title = stringResource(R.string.auto_download_backend),
                    subtitle = stringResource(R.string.auto_download_backend_subtitle),
                    checked = autoDownloadState.value,
                    onCheckedChange = {
                        settingsPrefs.edit { putBoolean("auto_download_backend", it) }
                        autoDownloadState.value = it
                    }
                )

                HorizontalDivider(color = Color.White.copy(alpha = 0.1f))

                // This switch is enabled only while auto-download is on. Turning auto-download off
                // greys it out but leaves its stored "auto_update_backend" value unchanged.
                CustomSwitchItem(
                    title = stringResource(R.string.auto_update_backend),
                    subtitle = stringResource(R.string.auto_update_backend_subtitle),
                    checked = autoUpdateState.value,
                    enabled = autoDownloadState.value,
                    onCheckedChange = {
                        settingsPrefs.edit { putBoolean("auto_update_backend", it) }
                        autoUpdateState.value = it
                    }
                )
            }

            SectionTitle(
                icon = Icons.Filled.Description,
                title = stringResource(R.string.whats_new)
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.055f), RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The title depends on the probe subtype. An Update shows its remoteVersion and a
                // Skip shows its remoteSha256. A null result, or any other subtype, falls back to
                // the default string resource.
                Text(
                    text = when (val v = backendProbeState.value) {
                        is BackendProbeResult.Update -> "Acme Suite ${v.remoteVersion}"
                        is BackendProbeResult.Skip -> "Acme Suite ${v.remoteSha256}"
                        else -> stringResource(R.string.backend_default)
                    },
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )

                // Notes come only from Update or Skip results. Any other state gives an empty
                // list, which leads to the four fixed resource notes below.
                val notes = when (val v = backendProbeState.value) {
                    is BackendProbeResult.Update -> v.releaseNotes
                    is BackendProbeResult.Skip -> v.releaseNotes
                    else -> emptyList()
                }
                // A probe result whose notes list is empty also shows the fixed notes. Fetched
                // notes are capped at eight: a result with 12 notes shows only the first 8.
                if (notes.isNotEmpty()) {
                    notes.take(8).forEach {
                        SettingsItem(it)
                    }
                } else {
                    SettingsItem(stringResource(R.string.backend_note_1))
                    SettingsItem(stringResource(R.string.backend_note_2))
                    SettingsItem(stringResource(R.string.backend_note_3))
                    SettingsItem(stringResource(R.string.backend_note_4))
                }
                Text(
                    text = stringResource(R.string.backend_tip),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The download state is read once into a local, so the branches below all see the same
            // snapshot during this composition.
            val state = downloadState.value
            // The progress bar and its label appear only after a download has left IDLE. They stay
            // visible through COMPLETED and FAILED.
            if (state.phase != DownloadPhase.IDLE) {
                // Checking total > 0 avoids dividing by zero when the size is unknown. The result
                // is clamped to 0..1. For example, 30 of 120 gives 0.25, and 150 of 120 gives 1.0.
                val progress = if (state.total > 0) {
                    (state.downloaded / state.total.toFloat())
                        .coerceIn(0f, 1f)
                } else 0f
                val phaseText = when (state.phase) {
                    // This branch can't be reached inside the IDLE check above. It is there
                    // because a when used as an expression must cover every phase.
                    DownloadPhase.IDLE -> ""
                    DownloadPhase.DOWNLOADING -> {
                        // The percentage is truncated, not rounded: a progress of 0.257 shows 25.
                        // When total is 0, progress is already 0, so the extra check only repeats
                        // that result.
                        val pct = (progress * 100).toInt()
                        stringResource(R.string.msg_downloading, if (state.total > 0) pct else 0)
                    }

                    DownloadPhase.VERIFYING -> stringResource(R.string.msg_verifying)
                    DownloadPhase.COMPLETED -> stringResource(R.string.msg_success)
                    DownloadPhase.FAILED -> stringResource(R.string.msg_failed)
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The lambda form of progress reads the value at draw time. A failed download
                    // turns both the bar and the label below to ErrorColor.
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = if (state.phase == DownloadPhase.FAILED) ErrorColor else AccentColor,
                        trackColor = Color.White.copy(alpha = 0.12f)
                    )
                    Text(
                        text = phaseText,
                        color = if (state.phase == DownloadPhase.FAILED) ErrorColor else Color.Gray,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = infoIcon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Gray
                )
                Text(
                    text = stringResource(R.string.backend_hint),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        HorizontalDivider(color = Color.White.copy(alpha = 0.1f))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Closing only calls onDismiss. Hiding the dialog is left to the caller.
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close))
            }

            // The action button is chosen in order: no Update or Skip result, then a busy
            // download, then a failure, then anything else. Because the probe check comes first, a
            // FAILED download with no probe result still shows the check button.
            val hasProbeResult = backendProbeState.value is BackendProbeResult.Update ||
                backendProbeState.value is BackendProbeResult.Skip
            // Both DOWNLOADING and VERIFYING count as busy. For example, an Update result while
            // VERIFYING shows the disabled button, not Update or Retry.
            val isBusy = downloadState.value.phase == DownloadPhase.DOWNLOADING ||
                downloadState.value.phase == DownloadPhase.VERIFYING
            if (!hasProbeResult) {
                Button(
                    onClick = { viewModel.checkBackendUpdate() },
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor)
                ) {
                    Text(stringResource(R.string.check_update))
                }
            } else if (isBusy) {
                // This placeholder button does nothing when tapped and is disabled. Its faded
                // accent colour shows that work is in progress, so no second download can start.
                Button(
                    onClick = {},
                    enabled = false,
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor.copy(alpha = 0.5f))
                ) {
                    Text(stringResource(R.string.downloading))
                }
            } else if (downloadState.value.phase == DownloadPhase.FAILED) {
                // After a failure the download is restarted through retryBackendDownload instead
                // of downloadBackendUpdate.
                Button(
                    onClick = { viewModel.retryBackendDownload() },
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor)
                ) {
                    Text(stringResource(R.string.retry))
                }
            } else {
                // This is reached when a probe result exists and the phase is IDLE or COMPLETED.
                // So after a completed download the Update button is shown again.
                Button(
                    onClick = { viewModel.downloadBackendUpdate() },
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor)
                ) {
                    Text(stringResource(R.string.update))
                }
            }
        }
    }
}
