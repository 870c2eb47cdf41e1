package app.android

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/** QR codes of the help download page and of pairing: drawn with zxing, read back with ML Kit. */
object QrEncoder {
    /** The QR code of [text] scaled to [width] x [height] modules (true = dark). */
    @JvmStatic
    fun encode(width: Int, height: Int, text: String): BitMatrix =
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)

    /** The text of the first QR code in the image at [uri], or null when none can be read. */
    suspend fun decode(context: Context, uri: Uri): String? =
        runCatching {
            val image = withContext(Dispatchers.IO) { InputImage.fromFilePath(context, uri) }
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            val scanner = BarcodeScanning.getClient(options)
            try {
                scanner.process(image).await().firstNotNullOfOrNull { it.rawValue }
            } finally {
                scanner.close()
            }
        }.getOrNull()
}
