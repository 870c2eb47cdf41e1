/*
 * Scans one image for QR codes. It sets scanning, decodes the image on the IO dispatcher, then
 * hands the bitmap to an ML Kit barcode scanner and attaches success, failure and completion
 * listeners. invoke returns as soon as the listeners are attached. Results, errors and the end of
 * scanning are then reported by those listener objects, which receive the same cancelled flag and
 * states.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QrCodeScanJob(
    val cancelled: AtomicBoolean,
    val scanning: U.W_2,
    val context: Context,
    val imageUri: Uri,
    val errorState: U.W_2,
    val resultState: U.W_2,
    val label: C0.S0_2,
    val sourceItem: app.director.SourceItem,
    val sourceIndex: Int?,
    val qrResultState: U.W_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scanning.value = true
        val bitmap: Bitmap? = withContext(Dispatchers.IO, QrBitmapLoader(context, imageUri))
        if (bitmap == null) {
            // When cancelled is set, neither scanning nor errorState is touched before returning.
            if (!cancelled.get()) {
                scanning.value = false
                errorState.value = 2131886869
            }
            return
        }
        // 256: QR code format
        val client: BarcodeScanner = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(256).build()
        )
        // Rotation 0 submits the bitmap as decoded, without turning it.
        val task = client.process(InputImage.fromBitmap(bitmap, 0))
        task.addOnSuccessListener(
            QrScanSuccessHandler(cancelled, scanning, resultState, label, sourceItem, sourceIndex, qrResultState, errorState)
        )
        task.addOnFailureListener(Y3.ScanFailureListener(cancelled, scanning, errorState, 8))
        // The scanner client and bitmap go to the completion listener, which runs after either
        // success or failure.
        task.addOnCompleteListener(H5.ScannerCleanup(16, client, bitmap))
    }
}
