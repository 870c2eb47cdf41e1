// Stand-in for CameraX's ProcessCameraProvider (CameraX is not served): the phone camera is a
// device, so a bound camera generates 640x480 frames at 15 fps while its lifecycle is started and
// hands them to the bound use cases.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = CopyOnWriteArrayList<UseCase>()
    @Volatile private var owner: LifecycleOwner? = null
    @Volatile private var frameThread: Thread? = null

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        owner = lifecycleOwner
        bound.addAll(useCases)
        if (frameThread == null) {
            val thread = Thread({ runFrames(cameraSelector) }, "camera-frames")
            frameThread = thread
            thread.start()
        }
    }

    fun unbind(vararg useCases: UseCase) {
        bound.removeAll(useCases.toSet())
    }

    fun unbindAll() {
        bound.clear()
        frameThread?.interrupt()
        frameThread = null
    }

    private fun runFrames(selector: CameraSelector) {
        val paint = Paint().apply { color = Color.WHITE; textSize = 32f }
        var index = 0L
        while (frameThread === Thread.currentThread()) {
            val state = owner?.lifecycle?.currentState
            if (state == Lifecycle.State.DESTROYED) break
            if (state != null && state.isAtLeast(Lifecycle.State.STARTED)) {
                val frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(frame)
                canvas.drawColor(Color.rgb((index * 4 % 256).toInt(), 64, 96))
                canvas.drawText(if (selector.lensFacing == CameraSelector.LENS_FACING_BACK) "back camera" else "front camera", 24f, 48f, paint)
                for (useCase in bound) useCase.onFrame(frame, 0)
                index++
            }
            try {
                Thread.sleep(66L)
            } catch (_: InterruptedException) {
                break
            }
        }
    }

    companion object {
        /**
         * Every call gets this one provider in a future that is already done, and the context is
         * ignored, whereas CameraX initializes itself with the context before completing the
         * future.
         */
        private val instance by lazy { ProcessCameraProvider() }

        /** The provider is ready at once; listeners run on their executor. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = object : ListenableFuture<ProcessCameraProvider> {
            override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
            override fun cancel(mayInterruptIfRunning: Boolean) = false
            override fun isCancelled() = false
            override fun isDone() = true
            override fun get() = instance
            override fun get(timeout: Long, unit: TimeUnit) = instance
        }
    }
}
