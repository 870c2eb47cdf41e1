/*
 * Polls every 200 ms and works only while highlight detection is enabled, a recording or the
 * recording monitor is active, and the capture engine is open. While those hold, it forwards audio
 * levels to the highlight controller, sends it 8x8 frame statistics once per second, and passes a
 * 640x360 frame to the text processor every two seconds while mutedFlow is true. The local
 * ocrRunning flag holds the last mutedFlow value seen, so the text processor is enabled or reset
 * only on transitions and is reset when the gates stop holding. The Latin, Chinese and Japanese ML
 * Kit recognizers are created the first time OCR switches on.
 */
package app.capture2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runHighlightDetectionLoop(viewModel: CaptureViewModel) {
    // UVC 帧像素采样
    var lastVideoDetect = 0L
    // OCR 帧采样
    var ocrRunning = false
    // Zero timestamps let the first video and OCR samples fire on the first eligible tick once
    // uptime exceeds each interval.
    var lastOcrDetect = 0L
    while (isActive) {
        delay(200)
        val hlEnabled = viewModel.highlightController.detectionEnabledFlow.value
        val proc = viewModel.textProcessor
        val engine = viewModel.captureEngine
        if (hlEnabled && (viewModel.isRecordingFlow.value || viewModel.recordingMonitor.activeFlow.value) && engine.openedState.value) {
            val hlMode = viewModel.highlightController
            val muted = hlMode.mutedFlow.value
            // Acting only when mutedFlow differs from ocrRunning enables or resets the processor
            // once per transition instead of on every tick.
            if (muted != ocrRunning) {
                ocrRunning = muted
                if (muted) {
                    proc.enabled.value = true
                    // 首次启用时创建 Recognizer
                    if (proc.primaryRecognizer == null) {
                        // Recognizers are built only while primaryRecognizer is null, so later
                        // enable transitions reuse them; if creation throws, isActive is set false
                        // and the error is logged.
                        try {
                            proc.primaryRecognizer = com.google.mlkit.vision.text.TextRecognition.getClient(com.google.mlkit.vision.text.latin.TextRecognizerOptions.DEFAULT_OPTIONS)
                            proc.secondaryRecognizer = com.google.mlkit.vision.text.TextRecognition.getClient(com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions.Builder().build())
                            proc.tertiaryRecognizer = com.google.mlkit.vision.text.TextRecognition.getClient(com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions.Builder().build())
                            proc.isActive = true
                        } catch (e: Exception) {
                            android.util.Log.e("HighlightClassifier", "ML Kit OCR 不可用（可能缺少 Google Play Services），OCR 高光检测已禁用: ${e.message}")
                            proc.isActive = false
                        }
                    }
                } else {
                    proc.reset()
                }
            }
            // 音频电平
            try {
                val audioLevel = viewModel.audioController.levelFlow.value
                // Zero and negative levels are skipped, and any exception from reading or
                // forwarding the level is swallowed.
                if (audioLevel > 0f) {
                    hlMode.onAudioFrame(audioLevel)
                }
            } catch (_: Exception) {}
            val nowMsVideo = android.os.SystemClock.elapsedRealtime()
            // The one-second throttle means about every fifth 200 ms tick samples the preview.
            if (hlMode.visualEnabledFlow.value && nowMsVideo - lastVideoDetect >= 1000L) {
                val tex = engine.uvcEngine.previewTexture
                if (tex != null) {
                    try {
                        // Drawing into an 8x8 bitmap scales the preview down to 64 pixels, and
                        // finally recycles it even when reading fails.
                        val smallBmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        try {
                            tex.getBitmap(smallBmp)
                            val pixelsArr = IntArray(64)
                            smallBmp.getPixels(pixelsArr, 0, 8, 0, 0, 8, 8)
                            val brightness = FloatArray(64)
                            val colorBins = FloatArray(24)
                            var lumSum = 0f
                            for (i in 0 until 64) {
                                val px = pixelsArr[i]
                                // Red sits in bits 16–23, green in 8–15 and blue in 0–7, each
                                // divided by 255; e.g. 0xFF804000 gives r≈0.502, g≈0.251, b=0.
                                val r = ((px shr 16) and 0xFF) / 255f
                                val g = ((px shr 8) and 0xFF) / 255f
                                val b = (px and 0xFF) / 255f
                                // BT.601 luma weights; for that pixel lum ≈ 0.150 + 0.147 ≈ 0.297.
                                val lum = 0.299f * r + 0.587f * g + 0.114f * b
                                brightness[i] = lum
                                lumSum += lum
                                // R、G、B 直方图各 8 桶
                                colorBins[(r * 8).toInt().coerceIn(0, 7)] += 1f
                                // Green bins are indices 8–15 and blue 16–23; coerceIn keeps a
                                // full channel (1.0 × 8 = 8) in bin 7, while r=0.502 → 4.016 → bin
                                // 4.
                                colorBins[8 + (g * 8).toInt().coerceIn(0, 7)] += 1f
                                colorBins[16 + (b * 8).toInt().coerceIn(0, 7)] += 1f
                            }
                            val total = 64f
                            // Dividing by 64 turns counts into fractions so each channel's eight
                            // bins sum to 1, and lumSum / total is the mean luma.
                            for (i in 0 until 24) colorBins[i] /= total
                            hlMode.onFrame(brightness, colorBins, lumSum / total)
                        } finally { if (!smallBmp.isRecycled) smallBmp.recycle() }
                    } catch (_: Exception) {}
                }
                // The timestamp advances even when there is no texture or sampling failed, so the
                // next attempt waits a full second.
                lastVideoDetect = nowMsVideo
            }
            // 2 秒采样一帧，缩放 640x360
            val nowMs = nowMsVideo
            // The OCR and video throttles share one clock reading per tick.
            if (muted && nowMs - lastOcrDetect >= 2000) {
                val tex = engine.uvcEngine.previewTexture
                if (tex != null) {
                    try {
                        // A new bitmap is allocated per sample and recycled as soon as
                        // processFrame returns, so it is valid only during that call.
                        val bmp = android.graphics.Bitmap.createBitmap(640, 360, android.graphics.Bitmap.Config.ARGB_8888)
                        try {
                            tex.getBitmap(bmp)
                            proc.processFrame(bmp)
                        } finally { if (!bmp.isRecycled) bmp.recycle() }
                    } catch (e: Exception) { android.util.Log.d("CaptureViewModel", "OCR proxy frame skipped: ${e.message}") }
                }
                lastOcrDetect = nowMs
            }
        } else {
            // If a gate fails while OCR is on, the processor is reset and ocrRunning cleared, so
            // meeting the gates again with mutedFlow true re-enables it.
            if (ocrRunning) {
                ocrRunning = false
                proc.reset()
            }
        }
    }
}
