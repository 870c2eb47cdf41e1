package app.capture2

import android.app.Application
import android.os.Environment
import android.util.Log
import app.capture.CaptureVerifier
import app.capture.WatermarkHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 停止录制并处理录制文件：保存 REC 证据、按需添加水印、保存到相册。
 */
private suspend fun finishRecording(
    file: File?,
    skipWatermark: Boolean,
) {
    // Stop first so the existence and length checks below see the file after recording has ended.
    captureEngine.stopRecording()

    // A missing or empty file ends here after a failure toast, with no evidence, watermark or
    // gallery save, and certificationSession left set.
    if (file == null || !file.exists() || file.length() <= 0L) {
        withContext(Dispatchers.Main) { showFailureToast() }
        return
    }

    certificationSession?.let { session ->
        runCatching {
            val container = CaptureVerifier.probeVideoFile(file)
            val report = CaptureVerifier.verifyRecording(session.requested, container)
            val dir = File(
                getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "BraririaCapture/Diagnostics",
            ).apply { mkdirs() }
            // Locale.US keeps the digits ASCII; two sessions started in the same second write the
            // same report file.
            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(session.startedAtMs))
            val reportFile = File(dir, "JD-REC-$stamp.json")
            reportFile.writeText(
                CaptureVerifier.toReportJson(
                    report,
                    completedAtMs = session.startedAtMs,
                    engine = session.engineName,
                    deviceVidPid = session.deviceVidPid,
                    captureCardProfileId = session.captureCardProfileId,
                    encodedFileName = file.name,
                )
            )
            Log.i("CaptureViewModel", "REC evidence ${report.outcome}/${report.reason}: ${reportFile.absolutePath}")
        }.onFailure { error ->
            // 证据保存失败不影响录制文件结果，但需记录日志并上报。
            Log.e("CaptureViewModel", "Unable to collect REC evidence for ${file.name}", error)
            // Wrapped again so a reporting failure cannot escape the handler.
            runCatching { FirebaseCrashlytics.getInstance().recordException(error) }
        }
    }
    // Cleared whether or not the evidence was saved, so the next recording never reuses this
    // session.
    certificationSession = null

    // Watermark only when no new recording has started and it is not skipped; the file is saved
    // even if this fails.
    if (!_state.value.recording && !skipWatermark) {
        Log.i("CaptureViewModel", "Camera2 录制后处理水印: ${file.name}")
        val ok = WatermarkHelper.postProcessVideo(getApplication(), file)
        if (!ok) {
            Log.w("CaptureViewModel", "水印后处理失败，保存原始文件")
        }
    }

    val uri = CaptureVerifier.saveVideoToGallery(getApplication(), file)

    withContext(Dispatchers.Main) {
        showSaveResultToast(uri, getString(R.string.record))
    }

    extractVideoThumbnail(file, getString(R.string.record), uri)
    launchModeCheck()
}
