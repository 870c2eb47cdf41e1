package app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import android.Manifest
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Parcelable
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.capture.PermissionState
import app.capture.UsbMonitor
import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.callback.IPreviewDataCallBack
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command's host (build/start.sh), not a test: launches the application and MainActivity
 * in Robolectric as Android would (the launcher intent, or the deep link in -Dstart.uri), lets the
 * main looper run, and writes what the window shows to -Dstart.out: screen.txt (the texts of the
 * UI tree, and the views' texts) and, where native graphics load, screen.png.
 * With -Dstart.usb=true the launch is the USB-attach intent of a plugged-in stand-in capture card
 * (stubs/com/jiangdg, VID:PID 345F:2130): this host answers the app's permission request as the
 * system does, creates the preview surfaces as the window system would, and composites the newest
 * frame the card delivered into the preview view's place in screen.png, as the system compositor
 * does for a TextureView (Robolectric's software drawing leaves TextureViews empty). It is drawn
 * over the window's drawing, so what the app draws above the preview there is hidden in the PNG.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName("com.brariria.capturestudio.MainActivity") as Class<Activity>
    val context = org.robolectric.RuntimeEnvironment.getApplication()
    val uri = System.getProperty("start.uri")?.takeIf { it.isNotBlank() }
    val usb = System.getProperty("start.usb") == "true"
    val card = if (usb) captureCard(manufacturer = "Stand-in", product = "Capture Card") else null
    if (card != null) {
      // A returning user (privacy accepted, first run done) who allowed the camera plugs in the card.
      context.getSharedPreferences("brariria_prefs", android.content.Context.MODE_PRIVATE).edit()
        .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
      shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
      shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(card, false)
    }
    val intent = if (card != null) {
      Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, card).setClassName(context, activityClass.name)
    } else if (uri != null) {
      Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(context, activityClass.name)
    } else {
      Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context, activityClass.name)
    }
    val controller = Robolectric.buildActivity(activityClass, intent).setup()
    repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    val root = controller.get().window.decorView
    val lines = mutableListOf<String>()
    val frame = if (card != null) attachCard(controller.get() as MainActivity, card, lines) else null
    // Every window: the activity's and the dialogs' over it (the privacy consent is one).
    android.view.WindowManagerGlobal.getInstance().windowViews.ifEmpty { listOf(root) }.forEach { collect(it, lines) }
    File(out, "screen.txt").writeText(lines.joinToString("\n") + "\n")
    println("START: screen text -> ${File(out, "screen.txt").absolutePath}")
    lines.forEach { println("START:   $it") }
    if (GraphicsMode.Mode.NATIVE.name == System.getProperty("robolectric.graphicsMode")) {
      val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
      root.draw(Canvas(bitmap))
      if (frame != null) find(root, AspectRatioTextureView::class.java)?.let { composite(it, frame, bitmap) }
      File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("START: screenshot -> ${File(out, "screen.png").absolutePath}")
    }
  }

  /** The newest frame the card delivered (NV21 luma plane). */
  private class Frame(val data: ByteArray, val width: Int, val height: Int)

  /**
   * The card's way from the attach intent to the preview: the app asks for USB permission and this
   * host grants it as the system's dialog would; the preview's surfaces are created as the window
   * system creates them, and the frames the opened card delivers are collected. Returns the newest.
   */
  private fun attachCard(activity: MainActivity, card: UsbDevice, lines: MutableList<String>): Frame? {
    val application = activity.application
    val vm = activity.getCaptureViewModel()
    val root = activity.window.decorView
    waitFor { vm.usbPermissionState.value == PermissionState.REQUESTING }
    lines += "usb: card ${card.productName} %04X:%04X attached, permission ${vm.usbPermissionState.value}".format(card.vendorId, card.productId)
    shadowOf(application.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(card, true)
    application.sendBroadcast(Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(application.packageName)
      .putExtra(UsbManager.EXTRA_DEVICE, card).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
    waitFor { vm.captureEngine.deviceKey != null }
    lines += "usb: permission ${vm.usbPermissionState.value}, engine has card ${vm.captureEngine.deviceKey}"
    // The Camera2 preview's surface first; when the engine falls back to UVC, the UVC view's texture.
    if (waitFor { find(root, SurfaceView::class.java) != null }) find(root, SurfaceView::class.java)!!.let { createSurface(it, Rect(0, 0, it.width, it.height)) }
    if (waitFor(8000) { find(root, AspectRatioTextureView::class.java) != null }) {
      val view = find(root, AspectRatioTextureView::class.java)!!
      val texture = SurfaceTexture(0)
      view.setSurfaceTexture(texture)
      view.surfaceTextureListener?.onSurfaceTextureAvailable(texture, view.width.coerceAtLeast(1), view.height.coerceAtLeast(1))
    }
    waitFor(8000) { vm.isCameraConnected.value }
    var newest: Frame? = null
    var count = 0
    val camera = vm.captureEngine.uvcEngine.uvcCamera
    val callback = object : IPreviewDataCallBack {
      override fun onPreviewData(data: ByteArray?, width: Int, height: Int, format: IPreviewDataCallBack.DataFormat) {
        if (data != null) newest = Frame(data.copyOf(width * height), width, height).also { count++ }
      }
    }
    camera?.addPreviewDataCallBack(callback)
    waitFor(3000) { count >= 30 }
    camera?.removePreviewDataCallBack(callback)
    lines += "preview: engine ${vm.engineStatusText.value}, connected ${vm.isCameraConnected.value}, " +
      "resolution ${vm.actualResolution.value?.let { "${it.width}x${it.height}" }}, frames from the card $count" +
      (newest?.let { ", newest ${it.width}x${it.height}" } ?: "") +
      ", view ${find(root, AspectRatioTextureView::class.java)?.let { "AspectRatioTextureView ${it.width}x${it.height}" }}"
    return newest
  }

  /** Draws the frame's luma over the view's place on the screenshot, scaled to the view. */
  private fun composite(view: View, frame: Frame, bitmap: Bitmap) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val w = view.width.coerceAtLeast(1)
    val h = view.height.coerceAtLeast(1)
    val pixels = IntArray(w * h) { i ->
      val y = frame.data[(i / w * frame.height / h) * frame.width + (i % w) * frame.width / w].toInt() and 0xFF
      (0xFF shl 24) or (y shl 16) or (y shl 8) or y
    }
    Canvas(bitmap).drawBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), null,
      Rect(at[0], at[1], at[0] + w, at[1] + h), Paint())
  }

  private fun collect(view: View, lines: MutableList<String>) {
    if (view is RootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode, 0, lines)
    if (view is android.widget.TextView && view.text.isNotEmpty()) lines += view.text.toString()
    if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), lines)
  }

  private fun walk(node: SemanticsNode, depth: Int, lines: MutableList<String>) {
    val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
    val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
    val label = listOfNotNull(texts, description?.let { "[$it]" }).joinToString(" ")
    if (label.isNotBlank()) lines += "  ".repeat(depth) + label
    node.children.forEach { walk(it, depth + 1, lines) }
  }
}
