/*
 * Projects captured frames onto a secondary display by polling a frame source on the main looper
 * about every 66 ms. Two bitmaps form a double buffer: frameSource fills previousBitmap while
 * currentBitmap is on screen, and they swap when a filled frame is shown. onStart begins the
 * polling loop, and onStop or dismiss end it. Each of the three bumps generation, so fills
 * requested earlier are discarded. onReady reports each change between showing frames and going
 * stale.
 */
package app.capture3

import android.app.Presentation
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.brariria.capturestudio.MainActivity

/**
 * Full-screen presentation that shows captured frames on another display, keeping the screen
 * awake while it is shown.
 */
class FramePresentation(
    context: MainActivity,
    display: Display,
    /** Fills the bitmap with the latest frame and reports whether it did. */
    val frameSource: (Bitmap, (Boolean) -> Unit) -> Unit,
    /** Size of the source frames; null means the display's own size. */
    val frameListener: () -> Size?,
    val onReady: (Boolean) -> Unit,
) : Presentation(context, display) {

    lateinit var imageView: ImageView
    val handler = Handler(Looper.getMainLooper())

    var currentBitmap: Bitmap? = null
    var previousBitmap: Bitmap? = null
    /**
     * Null until the first report, so onReady fires whether the first state is shown or stale.
     */
    var frameShown: Boolean? = null
    /**
     * True while a fill of previousBitmap is in flight. It blocks a second request and stops
     * dismiss from recycling the bitmap still being written.
     */
    var keepPrevious = false

    /** Counter incremented on start, stop and dismiss to invalidate stale posted Runnables. */
    var generation: Long = 0L

    var lastFrameTime: Long = 0L

    var stopped = true

    val refreshTask = object : Runnable {
        override fun run() {
            val framePresent = this@FramePresentation
            if (!framePresent.stopped && framePresent.isShowing) {
                val sizeAt = framePresent.frameListener.invoke()
                val display = framePresent.display
                val w: Int = if (sizeAt != null) sizeAt.width else display.mode.physicalWidth
                val h: Int = if (sizeAt != null) sizeAt.height else display.mode.physicalHeight
                // Scales down to fit within 1920x1080 but never up. For example, 3840x2160 gives d
                // = 0.5 and a 1920x1080 buffer, while 1280x720 keeps d = 1. Sizes are floored at 1
                // so the division never uses zero.
                val d = Math.min(1.0, Math.min(1920.0 / w.coerceAtLeast(1), 1080.0 / h.coerceAtLeast(1)))
                val targetWidth: Int = (w * d).toInt().coerceAtLeast(1)
                val scale = (h * d).toInt().coerceAtLeast(1)
                if (!framePresent.keepPrevious) {
                    val prev: Bitmap? = framePresent.previousBitmap
                    // Reallocates the fill buffer only when the target size has changed.
                    if (prev == null || prev.width != targetWidth || prev.height != scale) {
                        framePresent.previousBitmap?.recycle()
                        framePresent.previousBitmap = Bitmap.createBitmap(targetWidth, scale, Bitmap.Config.ARGB_8888)
                    }
                    val bitmap: Bitmap = framePresent.previousBitmap ?: return
                    val generation = framePresent.generation
                    framePresent.keepPrevious = true
                    // The callback may arrive on another thread, so the result is posted back to
                    // the main handler together with the generation captured here.
                    framePresent.frameSource(bitmap) { shown -> handler.post { onFrame(bitmap, generation, shown) } }
                }
                // If no frame has been shown for 800 ms, the image is cleared and the stale state
                // is reported once. Because onStart resets lastFrameTime to 0, this check compares
                // against 0 until the first frame is shown.
                if (SystemClock.elapsedRealtime() - framePresent.lastFrameTime >= 800L) {
                    framePresent.imageView.setImageDrawable(null)
                    if (framePresent.frameShown != false) {
                        framePresent.frameShown = false
                        framePresent.onReady.invoke(false)
                    }
                }
                // Reschedules itself only while running and showing, so the loop ends by itself
                // after a stop.
                framePresent.handler.postDelayed(this, 66L)
            }
        }
    }

    /** Takes a requested frame back on the main thread; [stamp] is the generation it was asked in. */
    fun onFrame(bmp: Bitmap, stamp: Long, showFrame: Boolean) {
        val presentation = this
        presentation.keepPrevious = false

        // A result from an earlier generation, or one that arrives after stopping, is dropped and
        // its bitmap recycled. The reference is cleared so the recycled bitmap is never filled
        // again.
        if (presentation.stopped || presentation.generation != stamp) {
            bmp.recycle()
            if (presentation.previousBitmap === bmp) presentation.previousBitmap = null
            return
        }

        // When no frame was written, bmp stays as previousBitmap and is reused on the next tick.
        if (showFrame) {
            val oldFrame = presentation.currentBitmap
            presentation.currentBitmap = bmp
            // The previously displayed bitmap becomes the next fill buffer, so nothing is
            // allocated per frame while the size stays the same.
            presentation.previousBitmap = oldFrame

            presentation.imageView.setImageBitmap(bmp)
            presentation.lastFrameTime = SystemClock.elapsedRealtime()

            if (presentation.frameShown != true) {
                presentation.frameShown = true
                presentation.onReady(true)
            }
        }
    }

    override fun dismiss() {
        stopped = true
        generation++
        handler.removeCallbacks(refreshTask)

        if (::imageView.isInitialized) imageView.setImageDrawable(null)
        // An in-flight fill still owns previousBitmap; its late onFrame sees the changed
        // generation and recycles it there.
        if (!keepPrevious) {
            previousBitmap?.recycle()
            previousBitmap = null
        }
        currentBitmap?.recycle()
        currentBitmap = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge with the system bars hidden; a swipe shows them only transiently.
        window?.apply {
            // Keep the screen on while projecting
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Set up the decor view and the window's insets controller
            WindowCompat.setDecorFitsSystemWindows(this, false)
            val controller = WindowInsetsControllerCompat(this, decorView)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        val imageView =
            ImageView(context).apply {
                setBackgroundColor(Color.BLACK)
                scaleType = ImageView.ScaleType.FIT_CENTER
                contentDescription = null
            }
        this.imageView = imageView
        setContentView(imageView)
    }

    override fun onStart() {
        super.onStart()
        stopped = false
        generation++
        lastFrameTime = 0
        // Removing pending callbacks first ensures a repeated start never runs two polling loops.
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
    }

    override fun onStop() {
        stopped = true
        generation++
        handler.removeCallbacks(refreshTask)
        super.onStop()
    }
}
