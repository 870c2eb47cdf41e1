/*
 * Each run checks the download's status. While it is pending, running or paused, run reports bytes
 * so far and reposts itself through UpdateDownloader.mainHandler after 500 ms. On success it
 * starts a DownloadRunnable worker thread and stops polling. Any other status, such as failure,
 * simply ends the loop. The shared UpdateDownloader.downloadDone flag keeps a later poll that also
 * sees success from starting a second worker.
 */
package app.capture;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

import kotlin.io.CloseableKt;

/**
 * Polls DownloadManager progress every 500 ms.
 */
public final class DownloadProgressPoller implements Runnable {
    public final String title;
    public final String url;
    /**
     * Used as the total whenever the queried total size is zero or less.
     */
    public final long fallbackSize;
    public final Context context;
    public final DownloadManager downloadManager;
    public final long downloadId;
    public final File destination;
    public final progress.ProgressCallback onStart;
    public final progress.ProgressCallback onProgress;
    public final String name;

    public DownloadProgressPoller(DownloadManager downloadManager, long downloadId, long fallbackSize, Context context, File destination, String url, String title, progress.ProgressCallback onStart, progress.ProgressCallback onProgress, String name) {
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
        this.fallbackSize = fallbackSize;
        this.context = context;
        this.destination = destination;
        this.url = url;
        this.title = title;
        this.onStart = onStart;
        this.onProgress = onProgress;
        this.name = name;
    }

    @Override
    public final void run() {
        boolean downloadDone = UpdateDownloader.downloadDone;
        int queryStatus = UpdateDownloader.queryStatus(this.downloadManager, this.downloadId);
        // The status values are DownloadManager constants: 8 successful, 1 pending, 2 running and
        // 4 paused. Failure (16) matches neither branch.
        if (queryStatus == 8 && !UpdateDownloader.downloadDone) {
            // Set before the thread starts, so any later poll already reads true.
            UpdateDownloader.downloadDone = true;
            new Thread(new DownloadRunnable(this.context, this.downloadManager, this.downloadId, this.destination, this.url, this.fallbackSize, this.title, this.onStart, this.onProgress, 0)).start();
        } else if (queryStatus == 2 || queryStatus == 1 || queryStatus == 4) {
            // Any failure while reading the sizes falls back to (-1, -1).
            result.DrainResult sizes;
            try {
                Cursor cursor = this.downloadManager.query(new DownloadManager.Query().setFilterById(this.downloadId));
                Throwable failure = null;
                try {
                    if (cursor.moveToFirst()) {
                        long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                        long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                        sizes = new result.DrainResult(Long.valueOf(bytesSoFar), Long.valueOf(totalSize));
                    } else {
                        sizes = new result.DrainResult(Long.valueOf(-1L), Long.valueOf(-1L));
                    }
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    // Closes the cursor on every path, attaching a close failure to any earlier
                    // throwable instead of hiding it.
                    CloseableKt.closeFinally(cursor, failure);
                }
            } catch (Exception e) {
                sizes = new result.DrainResult(Long.valueOf(-1L), Long.valueOf(-1L));
            }
            long downloadedBytes = ((Number) sizes.first).longValue();
            long totalBytes = ((Number) sizes.second).longValue();
            // A negative count means the sizes could not be read; the progress update is skipped,
            // but polling still continues.
            if (downloadedBytes >= 0) {
                // Example: 3,000,000 bytes read with a total of -1 and a fallbackSize of
                // 20,000,000 reports 3,000,000 of 20,000,000.
                UpdateDownloader.mainHandler.post(new DownloadProgressRunnable(this.onProgress, this.name, downloadedBytes, totalBytes <= 0 ? this.fallbackSize : totalBytes));
            }
            UpdateDownloader.mainHandler.postDelayed(this, 500L);
        }
    }
}
