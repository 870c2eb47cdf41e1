/*
 * Wraps one progress report as a Runnable, passing the byte counts to onProgress with the
 * DOWNLOADING state.
 */
package app.capture

class DownloadProgressRunnable(
    private val onProgress: (UpdateProgress) -> Unit,
    private val version: String,
    private val bytesDownloaded: Long,
    private val totalBytes: Long,
) : Runnable {

    override fun run() {
            onProgress.invoke(UpdateProgress(version, bytesDownloaded, totalBytes, DownloadState.DOWNLOADING))
    }
}
