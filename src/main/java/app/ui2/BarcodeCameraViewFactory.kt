/*
 * Creates a CameraX PreviewView for a context and hands camera setup to a CameraBindingTask, which
 * runs on the main executor once ProcessCameraProvider.getInstance completes. Every constructor
 * dependency is passed straight to that task. The view is returned at once, before any binding
 * happens.
 */
package app.ui2

import android.content.Context
import android.os.Handler
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class BarcodeCameraViewFactory(
    val lifecycleOwner: LifecycleOwner,
    val executor: ExecutorService?,
    val barcodeScanner: BarcodeScanner,
    val handler: Handler,
    val scanningEnabled: AtomicBoolean,
    val analysisPaused: AtomicBoolean,
    val resultCallback: ScanResultHandler,
    val refreshAction: () -> Unit,
    val onBarcodeDetected: (String) -> Unit
) : (Context) -> Any {

    override fun invoke(context: Context): Any {
        // executor may be null at construction but must be set by the time invoke runs, since !!
        // throws NullPointerException otherwise.
        val executor = this.executor!!
        val previewView = PreviewView(context)
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE)
        previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER)
        val future = ProcessCameraProvider.getInstance(context)

        // The camera is bound on the main thread once the provider is available
        future.addListener(
            CameraBindingTask(future, previewView, lifecycleOwner, executor, barcodeScanner, handler, scanningEnabled, analysisPaused, resultCallback, refreshAction, onBarcodeDetected),
            ContextCompat.getMainExecutor(context)
        )
        // Returned as Any to fit the (Context) -> Any function type.
        return previewView
    }
}
