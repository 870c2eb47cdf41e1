/*
 * Binds a back-camera preview and a barcode analyzer to a lifecycle owner once the camera provider
 * future resolves. It runs as a Runnable and does nothing once `stopped` is set. If the owner is
 * below STARTED, it goes to the failure path. Otherwise it waits for the provider, stores it in
 * `providerHolder`, builds a Preview and an ImageAnalysis that feeds a BarcodeAnalyzer, and
 * rebinds. The `bindingStarted` and `stopped` flags are shared with the analyzer and with every
 * postOnce call, so both the binding and the analysis report through the same pair.
 */
package app.ui2

import android.os.Handler
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.tasks.CameraProviderFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

class CameraBindingTask(
    val providerFuture: CameraProviderFuture, val previewView: PreviewView, val lifecycleOwner: LifecycleOwner, val analysisExecutor: Executor , val scanner: BarcodeScanner,
    val mainHandler: Handler, val bindingStarted: AtomicBoolean, val stopped: AtomicBoolean, val providerHolder: CameraProviderHolder, val onFailure: () -> Unit, val onResult:  (String) -> Unit) : Runnable {

    override fun run() {
        val future: Future<*> = providerFuture
        if (!stopped.get()) {
            val started = lifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED
            if (!started) {
                postOnce(mainHandler, bindingStarted, stopped, onFailure)
                return
            }
            val result = runCatching {
                // Blocks the thread running this task until the provider is ready. A failed future
                // or a failed cast throws inside runCatching and ends up on the failure path
                // below.
                val provider = future.get() as ProcessCameraProvider
                // `stopped` can be set while get() is blocking, so it is checked again. In that
                // case every use case is unbound and the provider is not stored.
                if (stopped.get()) {
                    provider.unbindAll()
                } else {
                    providerHolder.cameraProvider = provider
                    val preview = Preview.Builder().build().apply {
                        setSurfaceProvider(previewView.surfaceProvider)
                    }
                    // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy,
                    // so each analysis sees the newest frame.
                    val imageAnalysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build().apply {
                        setAnalyzer(analysisExecutor, BarcodeAnalyzer(scanner, mainHandler, bindingStarted, stopped, onFailure, onResult))
                    }
                    // Removes any use cases bound earlier, so this binding replaces them instead
                    // of adding to them.
                    provider.unbindAll()
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
                }
            }
            // Any exception from get, the builders or the bind takes the same postOnce route as an
            // owner that is not started.
            if (result.exceptionOrNull() != null) {
                postOnce(mainHandler, bindingStarted, stopped, onFailure)
            }
        }
    }
}
