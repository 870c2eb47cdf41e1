/*
 * Factory functions that return click-handler lambdas for support tasks: resending a verification
 * code, gating GIF mode, sending a feedback email with filtered logs, sharing exported files,
 * accepting terms and starting an update. Each lambda reads and writes the Compose MutableState
 * objects it is handed, so the screen recomposes from those values. Failures in file reading, the
 * email intent and the share chooser are caught inside the handler and reported by toast or
 * placeholder text.
 */
package app.capture.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.FileProvider
import app.capture.FileLogger
import app.capture.UpdateAvailable
import app.capture.UpdateDownloader
import app.capture.ui2.openUpdatePage
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import com.brariria.capturestudio.diagnose.DiagnoseClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * DiagnoseClient.sendCode runs on whatever thread calls the lambda; when it returns false, none of
 * the three states change.
 */
internal fun ResendCodeAction(
    email: MutableState<String>,
    resendAt: MutableState<Long>,
    error: MutableState<String?>,
    step: MutableState<VerificationStep>,
): () -> Unit = {
    if (DiagnoseClient.sendCode(email.value)) {
        // Starts a 60-second resend cooldown, e.g. now = 1,000,000 ms gives resendAt = 1,060,000
        // ms.
        resendAt.value = System.currentTimeMillis() + 60000
        error.value = null
        step.value = VerificationStep.Code
    }
}

internal fun GifAction(
    viewModel: CaptureViewModel,
    gifNoRecordingMsg: String,
    isUnlocked: MutableState<Boolean>,
    isRecording: MutableState<Boolean>,
): () -> Unit = {
    if (!isUnlocked.value) {
        // The lock check comes first, so a locked user sees the hint even while recording; the
        // toggle only runs when unlocked and not recording.
        viewModel.showLockedFeatureHint("gif")
    } else if (isRecording.value) {
        viewModel.showToast(gifNoRecordingMsg)
    } else {
        viewModel.toggleGifMode()
    }
}

/**
 * Copies diagnostics to the clipboard, then opens an email draft whose body holds device, version,
 * level and mode details plus a filtered log excerpt.
 */
internal fun FeedbackEmailAction(
    viewModel: CaptureViewModel,
    feedbackSubject: String,
    context: Context,
    toastCannotOpenEmail: String,
): () -> Unit = {
    viewModel.copyDiagnosticsToClipboard()
    val info: CaptureDeviceInfo? = viewModel.connectedDevices.value.firstOrNull()
    val logFile: File? = FileLogger.logFile
    val keyLogs = if (logFile != null && logFile.exists()) {
        // A read failure turns into placeholder text in the body instead of stopping the email.
        try {
            // Only the last 500 non-blank lines are scanned, and at most 30 matches are kept.
            val lines = logFile.readLines().filter { it.isNotBlank() }.takeLast(500)
            // Keywords match case-insensitively, so "Error" and "error" both count.
            val keywords = listOf(
                "ERROR", "WARN", "E/", "W/", "F/", "Exception",
                "connected", "disconnected", "DEVICE", "OPENED", "CLOSED", "Recording",
                "recording", "Replay", "Highlight", "started", "stopped", "failed", "crash",
                "fatal",
            )
            // Noise matches case-sensitively and wins over keywords, e.g. "Recording fps=30" is
            // dropped despite containing "Recording".
            val noise = listOf(
                "fps=", "RMS", "audioRMS", "frame count",
                "audioLevel", "measuredFps", "FPS:", "rmsLevel",
            )
            // Drop periodic metric lines, keep lines mentioning any keyword
            lines.filter { line ->
                noise.none { line.contains(it, ignoreCase = false) } &&
                    keywords.any { line.contains(it, ignoreCase = true) }
            }.takeLast(30).joinToString("\n")
        } catch (e: Exception) {
            "(read error: ${e.message})"
        }
    } else {
        "(no logs)"
    }
    val body = StringBuilder()
        .append(viewModel.string(2131886631)).append('\n')
        .append(viewModel.formatString(2131886633, viewModel.versionName())).append('\n')
        .append(viewModel.formatString(2131886634, info?.name ?: viewModel.string(2131886636), info?.vidPid ?: "")).append('\n')
        .append(viewModel.formatString(2131886637, Build.VERSION.RELEASE, Build.MODEL)).append('\n')
        .append(viewModel.formatString(2131886635, viewModel.inputLevel.value.toInt(), viewModel.outputLevel.value.toInt())).append('\n')
        .append(viewModel.formatString(2131886638, viewModel.appContext().getString(viewModel.captureMode.value.labelRes), viewModel.resolution.value))
        .append("\n\n--- 关键日志（智能筛选）---\n")
        .append(keyLogs).append("\n\n").append(viewModel.string(2131886630)).append('\n')
        .toString()
    val mailto = "mailto:support@mail.example?subject=" + Uri.encode(feedbackSubject) + "&body=" + Uri.encode(body)
    try {
        // When no app handles the mailto URI, startActivity throws and the catch shows the
        // fallback toast instead.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mailto)))
        // This toast appears only after startActivity returns without throwing.
        viewModel.showToast("诊断日志已复制到剪贴板，可粘贴到邮件中")
    } catch (e: Exception) {
        viewModel.showToast(toastCannotOpenEmail)
    }
}

/**
 * Selected files take priority; with no selection, every listed file is shared. The dialog is
 * dismissed afterwards even when the list is empty or the share fails.
 */
internal fun ShareFilesAction(selectedFiles: SnapshotStateList<File>, files: List<File>, context: Context, onDismissRequest: () -> Unit): () -> Unit = {
                    val filesToShare = if (selectedFiles.isNotEmpty()) selectedFiles.toList() else files
                    if (filesToShare.isNotEmpty()) {
                        val shareUris = filesToShare.map { file ->
                            try {
                                // The authority is the package name plus ".fileprovider";
                                // getUriForFile throws when the file lies outside the provider's
                                // configured paths, and the catch then uses a file URI.
                                FileProvider.getUriForFile(
                                    context,
                                    "${context.packageName}.fileprovider",
                                    file,
                                )
                            } catch (e: Exception) {
                                Uri.fromFile(file)
                            }
                        }
                        val intent = if (shareUris.size == 1) {
                            // Single file: simple SEND intent
                            Intent(Intent.ACTION_SEND).apply {
                                type = when {
                                    filesToShare.first().name.endsWith(".mp4") -> "video/mp4"
                                    filesToShare.first().name.endsWith(".mov") -> "video/mp4"
                                    filesToShare.first().name.endsWith(".png") -> "image/png"
                                    filesToShare.first().name.endsWith(".gif") -> "image/gif"
                                    else -> "*/*"
                                }
                                putExtra(Intent.EXTRA_STREAM, shareUris.first())
                                // The read grant lets the receiving app open the content URI.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                        } else {
                            // Multiple files: SEND_MULTIPLE intent
                            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                                type = "*/*"
                                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(shareUris))
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                        }
                        try {
                            // Failures are logged under the "SharePicker" tag and shown in a short
                            // toast.
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_export_share_choose)))
                        } catch (e: Exception) {
                            android.util.Log.e("SharePicker", "Share failed: ${e.message}", e)
                            android.widget.Toast.makeText(context, "分享失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                    onDismissRequest()
                }

/**
 * Sets both flags before scrolling, so ContinueAction's terms gate no longer fires when the user
 * returns to page 1.
 */
internal fun AcceptTermsAction(scope: CoroutineScope, showTermsDialog: MutableState<Boolean>, termsAccepted: MutableState<Boolean>, pagerState: androidx.compose.foundation.pager.PagerState): () -> Unit = {
                // User accepted terms — dismiss the dialog.
                showTermsDialog.value = false
                termsAccepted.value = true
                scope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            }

/**
 * Starts an in-app download when a checksum is present; otherwise opens the update page.
 * updateStarted becomes true in both cases, right after the call returns. The second callback
 * ignores both of its arguments.
 */
internal fun UpdateAction(state: UpdateAvailable, versionContext: Context, viewModel: CaptureViewModel, updateStarted: MutableState<Boolean>): () -> Unit = {
                    if (state.sha256.isNotEmpty()) {
                        UpdateDownloader.startDownload(
                            versionContext,
                            state.version,
                            state.sha256,
                            state.apkUrl,
                            state.size,
                            state.url,
                            viewModel::postUpdateDownloadResult,
                            { _, _ -> },
                        )
                    } else {
                        openUpdatePage(versionContext, state.url)
                    }
                    updateStarted.value = true
                }
