/*
 * Ends an ongoing recording: stops the recording monitor and the engine's recording, optionally
 * post-processes the output with a watermark, saves it to the gallery and shows a message on the
 * main thread; each return path ends by stopping audioController.
 */
package app.capture2

import android.util.Log

import app.capture.CaptureVerifier
import app.capture.WatermarkHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CaptureViewModel.runWatermarkCleanup() {
    // 清理录制：若仍在录制则停止 & 追加水印后生成文件再入库
    try { if (recordingMonitor.activeFlow.value) recordingMonitor.stop() } catch (e: Exception) { }
    val wasRecording = isRecordingFlow.value
    if (!wasRecording) {
        audioController.stop(); return
    }
    // The engine identity and output file are captured before stopRecording so the checks below
    // refer to the recording just stopped.
    val uvcPlaying = captureEngine.activeEngine == captureEngine.uvcEngine
    val originalFile = captureEngine.activeEngine.outputFile
    captureEngine.stopRecording()
    // A missing or empty file shows a warning instead of being saved.
    if (originalFile == null || !originalFile.exists() || originalFile.length() <= 0L) {
        withContext(Dispatchers.Main) { ShowWarningMessage(this@runWatermarkCleanup) }
        audioController.stop(); return
    }
    // 开关开启 或 UVC 模式时无需后处理
    val watermarkEffective = watermarkEnabled.value || uvcPlaying
    // Post-processing runs only when the switch is off and the UVC engine was not active; on
    // failure the original file is still saved.
    if (!watermarkEffective) {
        val added = WatermarkHelper.postProcessVideo(application, originalFile)
        if (!added) {
            Log.w("CaptureViewModel", "断连水印后处理失败，保存原始文件")
        }
    }
    CaptureVerifier.saveVideoToGallery(application, originalFile)
    withContext(Dispatchers.Main) { ShowStatusMessage(this@runWatermarkCleanup) }
    audioController.stop()
}
