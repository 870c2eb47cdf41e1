package app.capture

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.Log
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 录屏视频水印后处理模块。
 */
object WatermarkHelper {

    /** Guards the one-time decode of [watermarkBitmap] in the Application's onCreate. */
    val lock = Any()

    /** The watermark image, decoded once per process at start-up; output capture draws it. */
    @Volatile var watermarkBitmap: Bitmap? = null

    /**
     * Shared paint. drawWatermark resets its text size for each frame before measuring, so the
     * size depends only on the current bitmap's height.
     */
    val watermarkPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        alpha = 102 // 40% 透明度 ≈ 0.4 * 255
        typeface = android.graphics.Typeface.create(
            android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD
        )
        // A shadow at alpha 76 (about 30% black), offset 1px right and down, keeps the white text
        // readable on light frames.
        setShadowLayer(2f, 1f, 1f, android.graphics.Color.argb(76, 0, 0, 0))
    }

    /**
     * 在单帧 Bitmap 上绘制水印文字。
     *
     * @param bitmap 待绘制的帧 Bitmap（会被直接修改）
     */
    fun drawWatermark(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)
        // Text is 3% of the frame height, with a floor of 14px. A 1080-high frame gives 32.4px; a
        // 360-high frame gives 14px instead of 10.8.
        watermarkPaint.textSize = (bitmap.height * 0.03f).coerceAtLeast(14f)
        val textWidth = watermarkPaint.measureText("Acme Labs")
        // The text is right-aligned with a 16px margin. The y value is the baseline, so descenders
        // fall inside that margin.
        canvas.drawText("Acme Labs",
            (bitmap.width - textWidth - 16),
            (bitmap.height - 16).toFloat(),
            watermarkPaint)
    }

    /**
     * Where [watermarkBitmap] goes on a width x height frame: the bottom-right corner, 16px from
     * both edges like the text of [drawWatermark], as tall as that text (3% of the frame height,
     * at least 14px) and as wide as the image's aspect ratio makes it.
     */
    fun computeWatermarkRect(width: Int, height: Int): RectF {
        val h = (height * 0.03f).coerceAtLeast(14f)
        val image = watermarkBitmap
        val w = if (image != null && image.height > 0) h * image.width / image.height else h
        val right = width - 16f
        val bottom = height - 16f
        return RectF(right - w, bottom - h, right, bottom)
    }

    /**
     * 录制完成后对视频添加水印（协程版）。
     * 原始文件为 inputFile，输出写入临时文件后替换。
     *
     * @param context Application Context
     * @param inputFile 原始录制视频文件
     * @return true 处理成功 / false 失败
     */
    suspend fun postProcessVideo(
        context: Application,
        inputFile: File
    ): Boolean {
        if (!inputFile.exists() || inputFile.length() == 0L) {
            Log.w("WatermarkHelper", "postProcessVideo: 文件不存在或为空 ${inputFile.name}")
            return false
        }
        // "rec.mp4" becomes "rec_wm.mp4" in the same folder. A name without a dot is kept whole
        // before "_wm.mp4".
        val outputFile = File(inputFile.parent,
            inputFile.name.substringBeforeLast(".") + "_wm.mp4")
        try {
            val exportJob = WatermarkVideoExportJob(inputFile, context, outputFile)
            val success = withContext(Dispatchers.Main) { exportJob() }
            // The original is replaced only when the export reports success and wrote a non-empty
            // file. Otherwise the original stays and the temporary output is removed.
            if (success && outputFile.exists() && outputFile.length() > 0L) {
                inputFile.delete()
                outputFile.renameTo(inputFile)
                Log.i("WatermarkHelper", "水印后处理完成: ${inputFile.name}")
                return true
            }
            runCatching { outputFile.delete() }
            return false
        } catch (e: CancellationException) {
            runCatching { outputFile.delete() }
            throw e
        } catch (e: Exception) {
            // CancellationException is handled by the clause above, which deletes the partial
            // output and passes the cancellation on to the caller.
            Log.e("WatermarkHelper", "postProcessVideo 异常: ${e.message}", e)
            runCatching { outputFile.delete() }
            return false
        }
    }
}
