/*
 * Polls every 200 ms to feed highlight detection from the live capture device. Each tick derives
 * two gates. The commit path feeds audio RMS and 8×8 frame features into highlightController. The
 * shadow path queues audio and luma quality samples on qualityProbe. Entering a highlight enables
 * highlightClassifier and lazily creates its OCR recognizers, and leaving one resets it. Three
 * fields carry state between ticks and throttle frame sampling to once a second and OCR snapshots
 * to once every two seconds.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.min

/**
 * 高光检测：每 200ms 写入能量与特征缓冲（HighlightController 维护），每秒采样一次缩略帧，高光中每 2 秒送一帧给 OCR。
 */
internal class HighlightLoop(private val scope: CoroutineScope, private val c: CaptureViewModel) {
    /**
     * Time of the last frame-sampling pass, in elapsedRealtime ms. It advances even when sampling
     * failed or no view existed, so a failure waits a full second before the next try.
     */
    private var lastOcrTime: Long = 0
    private var lastSnapshotTime: Long = 0
    /**
     * Comparing against this makes classifier setup and reset run once per transition, not on
     * every tick.
     */
    private var wasHighlighting = false

    suspend fun run() {
        while (scope.isActive) {
            // The delay comes first, so the first tick runs 200 ms after start; scope cancellation
            // surfaces here and ends the loop.
            delay(200)
            tick()
        }
    }

    private fun tick() {
        val engine: CaptureViewModel = c
        // The device counts as live only while the recorder is open and either a highlight was
        // requested or the battery monitor is active.
        val deviceLive = (engine.highlightRequested.value
                || engine.batteryMonitor.active.value) && engine.recorder.openingState.value
        val commitEnabled = engine.highlightController.enabledFlow.value && deviceLive
        val shadowEnabled = engine.qualityProbe.isShadowEnabled() && deviceLive
        // With both paths off, the classifier is reset only if a highlight was in progress, and
        // the early return leaves both timers untouched.
        if (!commitEnabled && !shadowEnabled) {
            if (wasHighlighting) {
                engine.highlightClassifier.reset()
            }
            wasHighlighting = false
            return
        }
        val isHighlighting = commitEnabled && engine.highlightController.isHighlighting.value
        if (isHighlighting != wasHighlighting) {
            if (isHighlighting) {
                engine.highlightClassifier.enabled.value = true
                // Recognizers are created once; if creation threw before primaryRecognizer was
                // set, a later highlight entry tries again.
                if (engine.highlightClassifier.primaryRecognizer == null) {
                    try {
                        engine.highlightClassifier.primaryRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                        engine.highlightClassifier.secondaryRecognizer = TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
                        engine.highlightClassifier.tertiaryRecognizer = TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
                        engine.highlightClassifier.active = true
                    } catch (e: Exception) {
                        Log.w("HighlightClassifier", "ML Kit OCR 不可用（可能缺少 Google Play Services），OCR 高光检测已禁用: ${e.message}")
                        engine.highlightClassifier.active = false
                    }
                }
            } else {
                engine.highlightClassifier.reset()
            }
        }

        // 特征缓冲持续维护：非高光态也写入
        try {
            val audioRms = engine.audioMeter.rmsLevel.value.toFloat()
            // Only positive RMS reaches the controller, so silence adds nothing.
            if (commitEnabled && audioRms > 0f) engine.highlightController.feedAudioRms(audioRms)

            if (shadowEnabled && engine.qualityProbe.isShadowEnabled()) {
                val luma = audioRms.toDouble()
                // The value must be finite and non-negative, then is capped at 1.0 before scoring;
                // for example 1.7 becomes 1.0.
                if (!luma.isInfinite() && !luma.isNaN() && luma >= 0) {
                    // The timestamp is taken before queueing, so the sample carries the tick's
                    // time, not the time the queued work runs.
                    val nowNano = SystemClock.elapsedRealtimeNanos()
                    val level = min(luma, 1.0)
                    engine.qualityProbe.enqueueFrame {
                        engine.qualityProbe.recordAudioQuality(
                            nowNano,
                            scoreAudioHardware(level).combined
                        )
                    }
                }
            }
        } catch (_: Exception) {}

        val now = SystemClock.elapsedRealtime()
        if ((commitEnabled && engine.highlightController.isListening.value || shadowEnabled) && now - lastOcrTime >= 1000L) {
            try {
                val tv = engine.recorder.uvcEngine.textureView
                if (tv != null) {
                    // 8×8 缩略帧提取特征送入高光控制器
                    if (commitEnabled && engine.highlightController.isListening.value) {
                        // TextureView.getBitmap(Bitmap) scales the current frame into this 8×8
                        // bitmap, giving 64 pixels; the finally block recycles it even if
                        // extraction throws.
                        val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                        try {
                            val frame = tv.getBitmap(bmp)
                            val pixels = IntArray(64)
                            frame.getPixels(pixels, 0, 8, 0, 0, 8, 8)
                            // 提取 8×8 灰度矩阵
                            val grayscale = FloatArray(64)
                            // Eight bins per channel: red 0–7, green 8–15, blue 16–23. A value v
                            // lands in bin floor(v*8) capped at 7, so 1.0 goes to bin 7 and 0.502
                            // to bin 4.
                            val histogram = FloatArray(24)
                            var brightnessSum = 0f

                            for (i in 0 until 64) {
                                val pixel = pixels[i]
                                // Channels are unpacked from ARGB and scaled to 0..1, and gray
                                // uses the BT.601 weights, so pixel 0xFF808080 gives about 0.502.
                                val r = (pixel shr 16 and 0xFF) / 255f
                                val g = (pixel shr 8 and 0xFF) / 255f
                                val b = (pixel and 0xFF) / 255f
                                val gray = 0.299f * r + 0.587f * g + 0.114f * b
                                grayscale[i] = gray
                                brightnessSum += gray

                                // 计算 RGB 颜色直方图
                                histogram[(r * 8f).toInt().coerceIn(0, 7)] += 1f
                                histogram[8 + (g * 8f).toInt().coerceIn(0, 7)] += 1f
                                histogram[16 + (b * 8f).toInt().coerceIn(0, 7)] += 1f
                            }

                            // 归一化直方图
                            val totalPixels = 64f
                            // Dividing by 64 makes each channel's 8 bins sum to 1.
                            for (i in 0 until 24) histogram[i] = histogram[i] / totalPixels
                            val avgBrightness = brightnessSum / totalPixels

                            engine.highlightController.analyzeFrame(grayscale, histogram, avgBrightness)
                        } finally {
                            if (!bmp.isRecycled) bmp.recycle()
                        }
                    }

                    if (shadowEnabled && engine.qualityProbe.isShadowEnabled()) {
                        val buffer = try {
                            // A failed downsample yields null and skips only this tick's video
                            // sample.
                            engine.qualityProbe.downsampleLuma(tv)
                        } catch (_: Exception) {
                            null
                        }
                        if (buffer != null) {
                            try {
                                val nowFrameNano = SystemClock.elapsedRealtimeNanos()
                                engine.qualityProbe.enqueueFrame {
                                    engine.qualityProbe.recordVideoQuality(nowFrameNano, buffer)
                                }
                            } catch (_: Exception) {}
                        }
                    }
                }
            } catch (_: Exception) {}
            lastOcrTime = now
        }

        // 高光中每 2 秒拍一帧快照送入 OCR
        if (isHighlighting && now - lastSnapshotTime >= 2000L) {
            try {
                val tv = engine.recorder.uvcEngine.textureView
                if (tv != null) {
                    // The snapshot is recycled right after processFrame returns, so it is valid
                    // only during that call.
                    val snapshot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)
                    try {
                        tv.getBitmap(snapshot)
                        engine.highlightClassifier.processFrame(snapshot)
                    } finally {
                        if (!snapshot.isRecycled) snapshot.recycle()
                    }
                }
            } catch (e: Exception) {
                Log.d("CaptureViewModel", "OCR proxy frame skipped: ${e.message}")
            }
            lastSnapshotTime = now
        }
        wasHighlighting = isHighlighting
    }
}
