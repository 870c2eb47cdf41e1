/*
 * Sends CameraX analysis frames to an ML Kit barcode scanner and skips frames while the closed or
 * busy flag is set. YUV frames go in as media images with their rotation; other frames are first
 * converted to a bitmap. Results go to ScanResultHandler and errors to postOnce, and both receive
 * the same shared flags. Every path closes the ImageProxy, which CameraX needs before it delivers
 * the next frame.
 */
package app.ui2

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.os.Handler
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.common.ScanResultHandler
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean

class BarcodeAnalyzer(
    private val scanner: BarcodeScanner,
    private val handler: Handler,
    private val closed: AtomicBoolean,
    private val busy: AtomicBoolean,
    private val errorCallback: () -> Unit,
    private val resultCallback: (List<Barcode>) -> Unit,
) : ImageAnalysis.Analyzer {

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image

        // 检查是否可以处理
        if (mediaImage == null || closed.get() || busy.get()) {
            imageProxy.close()
            return
        }

        try {
            // YUV 格式直接从媒体图像创建输入图像
            val inputImage = if (mediaImage.format == ImageFormat.YUV_420_888) {
                InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            } else {
                // 回退到从位图创建
                InputImage.fromBitmap(imageProxy.toBitmap(), 0)
            }

            // 处理图像进行条码识别
            scanner.process(inputImage)
                .addOnSuccessListener(
                    ScanResultHandler(handler, closed, busy, resultCallback, 8)
                )
                .addOnCompleteListener { imageProxy.close() }
        } catch (e: Throwable) {
            // 关闭图像代理并回调错误
            imageProxy.close()
            // The frame is closed first, then the error is reported through the handler with the
            // same flags.
            postOnce(handler, closed, busy, errorCallback)
        }
    }
}
