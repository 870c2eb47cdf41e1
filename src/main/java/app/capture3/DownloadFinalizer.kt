/*
 * Runs off the main thread as a Runnable, while every listener call and the install step are
 * posted to UpdateDownloader's main handler. It first reports the VERIFYING state, then reads the
 * DownloadManager status for downloadId. A successful download is finalized and installed; any
 * other status, or any exception, is turned into a message that drives cleanup and the failure
 * report.
 */
package app.capture3

import android.app.DownloadManager
import android.content.Context
import app.capture.DownloadState
import java.io.File

/**
 * Ends a download that DownloadCanceller saw finish: reports VERIFYING, moves the file into place
 * and checks its size and sha256, then installs it; on any failure it removes the download and
 * reports the error to [listener].
 */
class DownloadFinalizer(
    private val context: Context,
    private val downloadManager: DownloadManager,
    private val downloadId: Long,
    private val outputFile: File,
    private val fileName: String,
    private val expectedBytes: Long,
    private val version: String,
    private val listener: FilteredCallback<String>,
    private val progressListener: FilteredCallback<UpdateProgress>,
    private val session: FrameTracker,
) : Runnable {
    override fun run() {
        UpdateDownloader.mainHandler.post {
            // Both byte counts are expectedBytes, so the bar reads full while verification runs.
            progressListener(UpdateProgress(version, expectedBytes, expectedBytes, DownloadState.VERIFYING))
        }
        val status = UpdateDownloader.queryDownloadStatus(downloadManager, downloadId)
        // runCatching turns an exception from finalizing or from reading the error into its
        // message, so error stays null only when the status is successful and finalizing returned
        // normally.
        val error = runCatching {
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                finalizeDownloadRecord(context, outputFile, downloadId, session, UpdateDownloader.pending.get())
                null
            } else {
                // A failed status whose error query yields null still gets a generic message, so
                // the failure branch always runs.
                queryDownloadError(downloadManager, downloadId) ?: "Download failed"
            }
        }.getOrElse { it.message ?: "Failed to finalize download" }

        if (error == null) {
            UpdateDownloader.mainHandler.post {
                // Checked on the main thread at install time: a session that is no longer current
                // is skipped with no report.
                if (UpdateDownloader.isCurrent(session)) {
                    UpdateDownloader.installApk(context, outputFile, version, progressListener)
                }
            }
        } else {
            // Both the final file and its "<fileName>.download" sibling are passed for removal.
            cleanupFailedDownload(downloadManager, downloadId, outputFile, outputFile.resolveSibling("$fileName.download"))
            finishDownload(session, null, error, listener, listener, downloadId)
        }
    }
}
