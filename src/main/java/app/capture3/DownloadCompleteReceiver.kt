/*
 * Reacts once to the completion of a tracked update download. It acts only on completion
 * broadcasts whose session is still the one pending in UpdateDownloader and whose ID that session
 * reports as latest. It then claims the session's started flag, so repeated broadcasts do nothing.
 * Finalizing, callbacks and cleanup run on a new thread rather than in onReceive.
 */
package app.capture3

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.File

internal class DownloadCompleteReceiver(
    private val session: FrameTracker,
    private val downloadManager: DownloadManager,
    private val onComplete: () -> Unit,
    private val context: Context,
    private val destinationFile: File,
    private val downloadPath: String,
    private val downloadId: Long,
    private val fileName: String,
    private val successCallback: FilteredCallback<String>,
    private val failureCallback: FilteredCallback<String>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        // Reference identity check, so a receiver whose session has been replaced by a newer
        // pending one stops reacting.
        if (UpdateDownloader.pending.get() !== session) return
        val receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (!session.isLatest(receivedId)) return
        val status = UpdateDownloader.queryDownloadStatus(downloadManager, receivedId) ?: return
        // Only a terminal success or failure proceeds. compareAndSet comes last, so the flag is
        // claimed only when the other checks pass, and a later broadcast finds it already true.
        if (
            session.isLatest(receivedId) &&
            (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) &&
            session.started.compareAndSet(false, true)
        ) {
            onComplete()
            Thread {
                val error = runCatching {
                    finalizeDownloadRecord(
                        context = context,
                        durableFile = destinationFile,
                        downloadId = receivedId,
                        session = session,
                        currentPending = UpdateDownloader.pending.get(),
                    )
                    // Success calls the success callback here and yields null, which skips the
                    // cleanup branch below.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        successCallback(downloadPath)
                        null
                    } else {
                        // A failure uses the manager's reported error text, or a fixed message if
                        // there is none.
                        queryDownloadError(downloadManager, receivedId)
                            ?: "Download failed"
                    }
                }.getOrElse {
                    // An exception from finalizing or from the success callback becomes the error
                    // message, so cleanup and failure reporting still run.
                    it.message ?: "Failed to finalize download"
                }

                if (error != null) {
                    // Deletes both the final file and its sibling partial file, named fileName
                    // plus .download, before reporting the failure.
                    cleanupFailedDownload(
                        downloadManager = downloadManager,
                        downloadId = receivedId,
                        durableFile = destinationFile,
                        temporaryFile = destinationFile.resolveSibling("$fileName.download"),
                    )
                    finishDownload(
                        session = session,
                        record = null,
                        errorMessage = error,
                        successCallback = successCallback,
                        failureCallback = failureCallback,
                        expectedDownloadId = downloadId,
                    )
                }
            }.start()
        }
    }
}
