package app.capture2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.usb.UsbManager
import android.view.SurfaceView
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.start.captureCard
import app.start.createSurface
import app.start.find
import app.start.waitFor
import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** Opens the app on an attached card whose Camera2 open failed before, so it opens on UVC at once;
 *  [until] waits as the caller's host needs (under the Compose rule, with the composition's frames). */
fun openOnUvcCard(until: (() -> Boolean) -> Unit): Pair<CaptureViewModel, View> {
  val app = ApplicationProvider.getApplicationContext<Application>()
  app.getSharedPreferences("brariria_engine_prefs", Context.MODE_PRIVATE).edit()
    .putBoolean("camera2_usb_failed_345F:2130", true).commit()
  shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
  shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(captureCard(), true)
  val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get()
  val vm = activity.getCaptureViewModel()
  val root = activity.window.decorView
  until { find<SurfaceView>(root) != null }
  createSurface(find<SurfaceView>(root)!!)
  until { find<AspectRatioTextureView>(root) != null }
  showUvcView(vm, root)
  return vm to root
}
