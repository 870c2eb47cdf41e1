/*
 * Runnable that reports the READY phase for version to onProgress, passing totalBytes as both byte
 * arguments, for every kind.
 */
package app.capture

import app.capture3.UpdateProgress

internal class ReadyRunnable(
    private val onProgress: (UpdateProgress) -> Unit,
    private val version: String,
    private val totalBytes: Long,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> onProgress(UpdateProgress(version, totalBytes, totalBytes, DownloadState.READY))
            else -> onProgress(UpdateProgress(version, totalBytes, totalBytes, DownloadState.READY))
        }
    }
}
