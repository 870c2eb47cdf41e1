/*
 * Runnable that reports one download phase for version to onProgress, chosen by kind: 0, 1, 3, 4
 * and 5 report FAILED, 2 reports DOWNLOADING and any other value VERIFYING.
 */
package app.capture

import app.capture3.UpdateProgress

/** 按 kind 向 onProgress 上报下载状态。 */
internal class ProgressRunnable(
    private val version: String,
    private val kind: Int,
    private val onProgress: (UpdateProgress) -> Unit
) : Runnable {
    override fun run() {
        when (kind) {
            0, 1, 3, 4, 5 -> onProgress(UpdateProgress(version, phase = DownloadState.FAILED))
            2 -> onProgress(UpdateProgress(version, phase = DownloadState.DOWNLOADING))
            else -> onProgress(UpdateProgress(version, phase = DownloadState.VERIFYING))
        }
    }
}
