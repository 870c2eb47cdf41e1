/*
 * Shows one full-screen image on a secondary display as an Android Presentation. onCreate sets the
 * window flags and insets handling, makes an ImageView the whole content, and attaches a black
 * ARGB bitmap no larger than 1920x1080. refreshRunnable is posted to the main looper in onStart
 * and removed in onStop and in dismiss; dismiss also releases the bitmap.
 */
package app.capture

import android.app.Presentation
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import app.capture.support.ViewModelFunctionAdapter
import app.task.SwitchRunnable
import com.brariria.capturestudio.MainActivity
import kotlin.math.min
import m4.M4_2
import t4.q_2
import u0.c_2
import v1.A0_2
import v1.C0_2

class FramePresentation(
    context: MainActivity,
    display: Display,
    val frameSource: ViewModelFunctionAdapter,
    val frameCallback: UiEventHandler?
) : Presentation(context, display) {

    var imageView: ImageView? = null
    var frameBitmap: Bitmap? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val refreshRunnable = SwitchRunnable( this,  4)
    var frameCount = 0
    var lastFrameReady: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 全屏模式
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            M4_2.a( this,  false)
            val decor = decorView
            val callback = q_2(decor)
            // API 30 and above use the window's insetsController, and older releases take the
            // other implementation; both get the same decor callback.
            val insetsCtrl: c_2 = if (Build.VERSION.SDK_INT >= 30) C0_2(insetsController, callback).also { it.c = this } else A0_2( this,  callback)
            insetsCtrl.c()
            insetsCtrl.g()
        }

        // 创建全黑 ImageView 作为 root view（开机时无画面）
        imageView = ImageView(context).apply {
            setBackgroundColor(android.graphics.Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = null
        }
        setContentView(imageView!!)

        // 分配帧缓冲区（尺寸匹配目标分辨率，最大 1080p）
        val mode = display.mode
        val maxW = 1920; val maxH = 1080
        // Scale is the smaller of the width and height ratios to 1920x1080, capped at 1 so small
        // displays are never upscaled. A 1080x2400 portrait mode gives min(1.78, 0.45) = 0.45 and
        // a 486x1080 bitmap, while 1280x720 stays 1280x720.
        val scale = min(1f, min(maxW.toFloat() / mode.physicalWidth, maxH.toFloat() / mode.physicalHeight))
        val frameW = (mode.physicalWidth * scale).toInt().coerceAtLeast(1)
        val frameH = (mode.physicalHeight * scale).toInt().coerceAtLeast(1)
        frameBitmap = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(android.graphics.Color.BLACK); imageView?.setImageBitmap(this) }
        frameCount = 0
        lastFrameReady = null

    }

    override fun onStart() {
        super.onStart()
        // Removing before posting keeps a single queued copy, even if onStart runs twice without
        // an onStop.
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.post(refreshRunnable)
    }

    override fun onStop() {
        mainHandler.removeCallbacks(refreshRunnable)
        super.onStop()
    }

    override fun dismiss() {
        mainHandler.removeCallbacks(refreshRunnable)
        // The view lets go of the bitmap before recycle, so it never tries to draw a recycled
        // bitmap.
        imageView?.setImageDrawable(null)
        frameBitmap?.recycle()
        frameBitmap = null
        super.dismiss()
    }
}
