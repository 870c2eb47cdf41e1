/*
 * Polls one DownloadManager download through UpdateDownloader.mainHandler, rescheduling itself
 * every 500 ms. Each run stops at once if its FrameTracker is no longer UpdateDownloader.pending
 * or has already started. Otherwise it reads the status and reports progress while the download is
 * pending, running or paused; on a final or unreadable status it tries to flip the tracker's
 * started flag. Only the run whose compareAndSet succeeds calls onStart and starts a
 * DownloadFinalizer thread.
 */
package app.capture3;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import app.capture.DownloadState;

import java.io.File;

import kotlin.io.CloseableKt;

public final class DownloadCanceller implements Runnable {
    public final kotlin.jvm.functions.Function0 onStart;
    public final FilteredCallback listener;
    public final FilteredCallback progressListener;
    public final String label;
    public final long downloadId;
    public final File outputFile;
    public final FrameTracker monitorSession;
    public final long fallbackTotal;
    public final DownloadManager downloadManager;
    /**
     * Counts consecutive unreadable-status polls; reset to 0 when a status other than -1 is read
     * or when removal is attempted.
     */
    public int retries;
    public final Context context;
    public final String fileName;
    public final String title;

    public DownloadCanceller(FrameTracker monitorSession, DownloadManager downloadManager, long downloadId, kotlin.jvm.functions.Function0 onStart, long fallbackTotal, Context context, File outputFile, String fileName, String title, FilteredCallback listener, FilteredCallback progressListener, String label) {
        this.monitorSession = monitorSession;
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
        this.onStart = onStart;
        this.fallbackTotal = fallbackTotal;
        this.context = context;
        this.outputFile = outputFile;
        this.fileName = fileName;
        this.title = title;
        this.listener = listener;
        this.progressListener = progressListener;
        this.label = label;
    }

    @Override
    public final void run() {
        // Returning without rescheduling ends this polling chain.
        if (UpdateDownloader.pending.get() != this.monitorSession) {
            return;
        }
        if (this.monitorSession.started.get()) {
            return;
        }
        DownloadManager downloadManager = this.downloadManager;
        long j = this.downloadId;
        Integer queryDownloadStatus = UpdateDownloader.queryDownloadStatus(downloadManager, j);
        boolean updateComplete = false;
        if (queryDownloadStatus == null) {
            // Pre-increment means the 20th consecutive null reaches removal: polls 1 through 19
            // reschedule, giving 9.5 s of waits before giving up.
            if (++this.retries < 20) {
                UpdateDownloader.mainHandler.postDelayed(this, 500L);
                return;
            }
            this.retries = 0;
            // The status can no longer be read: treat the download as gone once removing it is confirmed
            boolean z = false;
            try {
                // A positive removal count confirms the entry is gone. Zero is checked with a
                // query and counts as gone only when no row is found, and a negative count leaves
                // the result false.
                int remove = downloadManager.remove(j);
                if (remove <= 0) {
                    if (remove == 0) {
                        Cursor query = downloadManager.query(new DownloadManager.Query().setFilterById(j));
                        try {
                            z = !query.moveToFirst();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(query, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(query, null);
                    }
                    updateComplete = z;
                } else {
                    updateComplete = true;
                }
            } catch (Exception e) {
                android.util.Log.w("UpdateDownloader", "Unable to confirm download cancellation: " + e.getMessage());
                updateComplete = false;
            }
            // Removal not confirmed, including when it threw: keep polling. A confirmed removal
            // still finalizes only for the latest id whose started flag this run flips; otherwise
            // the chain ends.
            if (!updateComplete) {
                UpdateDownloader.mainHandler.postDelayed(this, 500L);
                return;
            } else if (this.monitorSession.isLatest(j) && this.monitorSession.started.compareAndSet(false, true)) {
                updateComplete = true;
            } else {
                updateComplete = false;
            }
        } else {
            int intValue = queryDownloadStatus.intValue();
            if (intValue != -1) {
                this.retries = 0;
                // 8: successful, 16: failed
                if (this.monitorSession.isLatest(j) && (intValue == 8 || intValue == 16)) {
                    updateComplete = this.monitorSession.started.compareAndSet(false, true);
                }
            } else if (this.monitorSession.isLatest(j) && this.monitorSession.started.compareAndSet(false, true)) {
                updateComplete = true;
            }
        }
        if (updateComplete) {
            this.onStart.invoke();
            new Thread(new DownloadFinalizer(this.context, this.downloadManager, this.downloadId, this.outputFile, this.fileName, this.fallbackTotal, this.title, this.listener, this.progressListener, this.monitorSession)).start();
        } else if ((queryDownloadStatus != null && queryDownloadStatus.intValue() == 2) || ((queryDownloadStatus != null && queryDownloadStatus.intValue() == 1) || (queryDownloadStatus != null && queryDownloadStatus.intValue() == 4))) {
            // Still running, pending or paused: report progress and poll again
            DownloadManager downloadManager2 = this.downloadManager;
            long j2 = this.downloadId;
            kotlin.Pair pair;
            try {
                Cursor query2 = downloadManager2.query(new DownloadManager.Query().setFilterById(j2));
                try {
                    // Reads bytes_so_far and total_size from the first row; a missing row gives
                    // (-1, -1), as does any query failure below.
                    pair = query2.moveToFirst() ? new kotlin.Pair(Long.valueOf(query2.getLong(query2.getColumnIndexOrThrow("bytes_so_far"))), Long.valueOf(query2.getLong(query2.getColumnIndexOrThrow("total_size")))) : new kotlin.Pair(-1L, -1L);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(query2, th);
                    throw th;
                }
                CloseableKt.closeFinally(query2, null);
            } catch (Exception unused2) {
                pair = new kotlin.Pair(-1L, -1L);
            }
            long longValue = ((Number) pair.getFirst()).longValue();
            long longValue2 = ((Number) pair.getSecond()).longValue();
            if (longValue >= 0) {
                // An unknown total is replaced by fallbackTotal: with 5,000,000 bytes read,
                // total_size -1 and fallbackTotal 20,000,000, the listener receives 5,000,000 of
                // 20,000,000.
                if (longValue2 <= 0) {
                    longValue2 = this.fallbackTotal;
                }
                Handler handler = UpdateDownloader.mainHandler;
                FilteredCallback filteredCallback = this.progressListener;
                UpdateProgress progress = new UpdateProgress(this.label, longValue, longValue2, DownloadState.DOWNLOADING);
                handler.post(() -> filteredCallback.invoke(progress));
            }
            // Rescheduled even when progress could not be read, so a failing query does not end
            // polling.
            UpdateDownloader.mainHandler.postDelayed(this, 500L);
        }
    }
}
