package app.capture3

import android.app.Presentation
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import app.android.TaskRunnable
import app.capture.LambdaDispatch
import app.capture.SwitchTask
import app.capture.ThreadTaskDispatcher
import com.brariria.capturestudio.MainActivity
import v1.C0_2
import v1.E0_2
import v1.c_2
import app.ui3.F2_2
import app.ui3.H2_2

/**
 * Full-screen presentation that shows captured frames on another display, keeping the screen
 * awake while it is shown.
 */
class FramePresentation(
    context: MainActivity,
    display: Display,
    val frameSource: ThreadTaskDispatcher,
    val frameListener: SwitchTask,
    val onReady: LambdaDispatch,
) : Presentation(context, display) {

    /**
     * Set in onCreate. dismiss checks that it is initialized before touching it.
     */
    lateinit var imageView: ImageView
    val handler = Handler(Looper.getMainLooper())

    var currentBitmap: Bitmap? = null
    var previousBitmap: Bitmap? = null
    /**
     * Null and false both mean no frame yet. The first shown frame sets true and calls onReady
     * only once.
     */
    var frameShown: Boolean? = null
    /**
     * When true, dismiss leaves previousBitmap unrecycled. Each frame action resets it to false.
     */
    var keepPrevious = false

    /** Counter incremented on start, stop and dismiss to invalidate stale posted Runnables. */
    var generation: Long = 0L

    var lastFrameTime: Long = 0L

    /**
     * True until onStart, so frames posted before start are discarded.
     */
    var stopped = true

    val refreshTask = TaskRunnable(7, this, display)

    /**
     * The flag and generation change first so queued frames discard themselves. The view is
     * cleared before its bitmaps are recycled.
     */
    override fun dismiss() {
        stopped = true
        generation++
        handler.removeCallbacks(refreshTask)

        if (::imageView.isInitialized) imageView.setImageDrawable(null)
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
        window?.apply {
            // Keep the screen on while projecting
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Set up the decor view and the window's insets controller
            F2_2.a(this, false)
            val keyboardController = c_2(decorView)
            val controller: H2_2
            // Window insetsController exists only from API 30.
            if (Build.VERSION.SDK_INT >= 30) {
                val controller30 = E0_2(insetsController, keyboardController)
                controller = controller30
                controller30.c = this
            } else {
                controller = C0_2(this, keyboardController)
            }
            controller.a()
            controller.e()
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
        // Removing first keeps a single refresh chain when onStart repeats.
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
