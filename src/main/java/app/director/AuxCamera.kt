/*
 * Holds the shared state of one auxiliary camera capture: a closed flag, a worker HandlerThread
 * with its handler and executor, and the device, reader and session that the open task, device
 * callback and session callback fill in. Teardown is split: the device closes at once on the
 * caller's thread, while the session, reader and thread are released later on the worker.
 */
package app.director

import android.app.Application
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.capture.LambdaDispatch
import app.capture3.BuiltInCameraInfo
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class AuxCamera(
    val context: Application,
    val cameraInfo: BuiltInCameraInfo,
    val config: DirectorCameraInput,
    val isActive: CaptureGuard,
    val listener: ImageAvailableListener,
    val errorReporter: LambdaDispatch
) : AutoCloseable {
    val closed = AtomicBoolean(false)
    val mainHandler = Handler(Looper.getMainLooper())
    val thread = HandlerThread("DirectorAuxCamera").apply { start() }
    val handler = Handler(thread.looper)
    val sessionExecutor = Executor { handler.post(it) }

    @Volatile
    var cameraDevice: CameraDevice? = null

    @Volatile
    var imageReader: ImageReader? = null

    @Volatile
    var session: CameraCaptureSession? = null

    fun showError(message: Int) {
        // Reports only while still open and active, but closes either way.
        if (!closed.get() && isActive()) errorReporter(message)
        close()
    }

    override fun close() {
        // compareAndSet makes close idempotent, so only the first caller releases anything.
        if (!closed.compareAndSet(false, true)) return
        runCatching { cameraDevice?.close() }
        cameraDevice = null
        handler.post(CameraOpenTask(this, 2))
    }
}
