package app.capture2

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.usb.UsbManager
import android.view.SurfaceView
import android.view.View
import app.start.createSurface
import app.start.find
import app.start.waitFor
import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

// Steps several tests share; test code only.

/** The account answers [paid] (set by the tests alone). */
@Suppress("UNCHECKED_CAST")
fun setPaid(vm: CaptureViewModel, paid: Boolean = true) {
  (CaptureViewModel::class.java.getDeclaredField("isPremiumFlag").apply { isAccessible = true }
    .get(vm) as MutableStateFlow<Boolean>).value = paid
}

/** Opens the app on the attached card: once the card is handed to the engine, the system creates the
 *  Camera2 preview's surface; waits until the UVC view is shown. Returns the view model and the window's root. */
fun openOnCard(): Pair<CaptureViewModel, View> {
  val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get()
  val vm = activity.getCaptureViewModel()
  val root = activity.window.decorView
  assertTrue(waitFor { vm.captureEngine.deviceKey != null && find<SurfaceView>(root) != null })
  createSurface(find<SurfaceView>(root)!!)
  assertTrue(waitFor(20000) { find<AspectRatioTextureView>(root) != null })
  return vm to root
}

/** The system makes the UVC view's texture available (1920x1080); waits until the card is connected. */
fun showUvcView(vm: CaptureViewModel, root: View) {
  val uvcView = find<AspectRatioTextureView>(root)!!
  val texture = SurfaceTexture(0)
  uvcView.setSurfaceTexture(texture)
  uvcView.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 1920, 1080)
  assertTrue(waitFor(20000) { vm.isCameraConnected.value })
}
