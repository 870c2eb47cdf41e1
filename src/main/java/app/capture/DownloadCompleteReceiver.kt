/*
 * Handles the download-complete broadcast for the pending update only once, then runs
 * DownloadRunnable with the download's details on a new background thread.
 */
package app.capture

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.File

class DownloadCompleteReceiver(
    private val context: Context,
    private val downloadManager: DownloadManager,
    private val destination: File,
    private val fileName: String,
    private val expectedBytes: Long,
    private val title: String,
    private val onSuccess: (File) -> Unit,
    private val onFailure: (String) -> Unit,
) : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
            val fileDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // Broadcasts for other downloads are ignored; downloadDone is set before unregistering so
        // a repeated broadcast returns early.
        if (fileDownloadId != UpdateDownloader.pendingDownloadId) return
        if (UpdateDownloader.downloadDone) return
        UpdateDownloader.downloadDone = true
        try { context.unregisterReceiver(this) } catch (_: Exception) {}
        Thread(DownloadRunnable(context, downloadManager, fileDownloadId, destination, fileName, expectedBytes, title, onSuccess, onFailure, 1)).start()
    }
}
