/*
 * Runs ML Kit text recognition on camera frames, one frame at a time. Each accepted frame is
 * cropped to one region from a fixed rotation and handed to the configured recognizers in turn.
 * Success goes to an OcrTextMatcher on the main thread, and completion goes to a CropCallback.
 * Both are tagged with the generation that was current when the frame started. reset disables
 * recognition, advances the generation and closes all three recognizers.
 */
package app.capture

import android.graphics.Bitmap
import app.callback.IndexedCallback
import app.capture.ui.CaptureCallbacks
import app.ui2.ActionTask
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 文本识别处理器
 */
class TextRecognitionProcessor {
    var primaryRecognizer: TextRecognizer? = null
    var secondaryRecognizer: TextRecognizer? = null
    var tertiaryRecognizer: TextRecognizer? = null
    private val recognizerProvider by lazy { TextRecognizerProvider() }
    var listener: CaptureCallbacks? = null

    /**
     * 是否启用识别
     */
    val enabled=kotlinx.coroutines.flow.MutableStateFlow(false)




    // 是否正在处理一帧
    @Volatile
    private var isProcessing_= false

    // 世代计数器，reset 时递增；随每次识别请求传给回调
    @Volatile
    private var generation = 0

    // 轮换识别器索引
    private var recognizerIndex = 0

    private var cropIndex= 0

    /**
     * 最近一次的扫描结果
     */
    val lastResult= MutableStateFlow<ScanResultData?>(null)

    /**
     * 裁剪区域轮换顺序
     */
    private val cropPattern= intArrayOf(0, 1, 0, 2, 0, 3)

    var isActive = true

    /**
     * 处理一帧 Bitmap：按轮换顺序裁剪区域后识别
     *
     * @param bitmap 待识别的帧
     */
    fun processFrame(bitmap: Bitmap) {
        // A frame is dropped while recognition is disabled or inactive, or while an earlier frame
        // is still in flight.
        if (!enabled.value || isProcessing_ || !isActive) return
        isProcessing_ = true
        // Captured so that results can be compared against reset(), which advances the generation.
        val gen = generation
        val w = bitmap.width
        val h = bitmap.height

        // 裁剪调度：中心→顶部→中心→右侧→中心→底部
        val cropMode = cropPattern[cropIndex % cropPattern.size]
        cropIndex++

        val cropped = when (cropMode) {
            // For a 1000x800 frame, the centre crop starts at (200, 240) and is 600x320.
            0 -> android.graphics.Bitmap.createBitmap(
                bitmap,
                (w  * 0.2).toInt(),
                (h * 0.30).toInt(),
                (w * 0.60).toInt(),
                (h * 0.40).toInt()
            )
            1 -> android.graphics.Bitmap.createBitmap(
                bitmap,
                (w * 0.15).toInt(),
                0,
                (w  * 0.70).toInt(),
                (h * 0.25).toInt()
            )
            2 -> android.graphics.Bitmap.createBitmap(
                bitmap,
                (w  * 0.60).toInt(),
                (h  * 0.30).toInt(),
                (w * 0.40).toInt(),
                (h  * 0.35).toInt()
            )
            3 -> android.graphics.Bitmap.createBitmap(
                bitmap,
                (w  * 0.10).toInt(),
                (h * 0.80).toInt(),
                (w * 0.80).toInt(),
                (h * 0.20).toInt()
            )
            else -> bitmap
        }

        val inputImage = InputImage.fromBitmap(cropped, 0)
        // primaryRecognizer appears twice, so it handles half the frames, at indexes 0 and 2 of
        // each group of four.
        val recognizers = arrayOf(primaryRecognizer, secondaryRecognizer, primaryRecognizer, tertiaryRecognizer)
        val recognizer = recognizers[recognizerIndex % 4]
        recognizerIndex++

        if (recognizer == null) {
            // With no recognizer, the crop is recycled and the busy flag is cleared so the next
            // frame can proceed.
            cropped.recycle()
            isProcessing_ = false
            return
        }

        recognizer.process(inputImage)
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ActionTask(OcrTextMatcher(this, gen),4))
            .addOnFailureListener(TaskExecutors.MAIN_THREAD, IndexedCallback(13))
            .addOnCompleteListener(CropCallback(cropped, gen,this))
    }

    /**
     * 停止识别并释放识别器
     */
    fun reset() {
        enabled.value = false
        // Incremented before the recognizers close, so results from requests started earlier carry
        // an older generation.
        generation++
        primaryRecognizer?.close()
        secondaryRecognizer?.close()
        tertiaryRecognizer?.close()
        primaryRecognizer = null
        secondaryRecognizer = null
        tertiaryRecognizer = null
        isProcessing_ = false
    }
}
