package app.capture2

import app.capture.DownloadState
import app.capture.ForceUpdate
import app.capture.UpdateAvailable
import app.capture.UpdateDownloader
import app.capture.UpdateProgress
import android.app.Application

private fun checkForUpdate() {
    val app = getApplication<Application>()
    // Only available or forced updates go on; any other state returns silently.
    val target = when (val s = updateState.value) {
        is UpdateAvailable -> {
            UpdateTarget(s.version, s.apkUrl, s.sha256, s.size, s.url)
        }
        is ForceUpdate -> {
            UpdateTarget(s.version, s.apkUrl, s.sha256, s.size, s.url)
        }
        else -> return
    }

    // An empty APK URL marks the download failed and shows a toast instead of downloading.
    if (target.apkUrl.isEmpty()) {
        _updateProgress.value = UpdateProgress(target.version, DownloadState.FAILED)
        showToast(app.getString(R.string.update_download_failed)); return
    }
    // 开始下载
    UpdateDownloader.startDownload(app, target.version, target.apkUrl, target.sha256, target.size, target.url, ::showToast, UpdateDownloaderCallbacks(this))
}
