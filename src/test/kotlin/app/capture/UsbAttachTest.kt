package app.capture

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.Parcelable
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.brariria.capturestudio.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.start.captureCard
import app.start.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** A USB capture card plugged in: the app asks for permission, hands the card on, and lets go of it. */
@RunWith(RobolectricTestRunner::class)
class UsbAttachTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()
  private val usb = app.getSystemService(Context.USB_SERVICE) as UsbManager

  @Test
  fun attachAsksPermissionThenHandsTheCardToTheEngine() {
    val card = captureCard()
    shadowOf(usb).addOrUpdateUsbDevice(card, false)
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get()
    val vm = activity.getCaptureViewModel()
    // Waits for both the scan and the permission request. Until the grant, the engine holds no
    // card.
    waitFor { vm.usbDevices.value.isNotEmpty() && vm.usbPermissionState.value == PermissionState.REQUESTING }
    assertEquals(PermissionState.REQUESTING, vm.usbPermissionState.value)
    assertEquals(null, vm.captureEngine.deviceKey)

    // The system's answer to the permission dialog.
    shadowOf(usb).addOrUpdateUsbDevice(card, true)
    // setPackage limits the broadcast to this app. The extras carry the device and the granted
    // flag.
    app.sendBroadcast(Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(app.packageName)
      .putExtra(UsbManager.EXTRA_DEVICE, card).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
    waitFor { vm.captureEngine.deviceKey != null }
    assertEquals(PermissionState.GRANTED, vm.usbPermissionState.value)
    // The key is vendor and product id in upper-case hex, taken from captureCard's defaults.
    assertEquals("345F:2130", vm.captureEngine.deviceKey)
    assertEquals("Card", vm.usbDevices.value.single().name)

    // Unplugged: after the 4 s debounce the card is gone. (What shows within it depends on whether
    // a scan was running at the unplug, so it isn't checked.)
    shadowOf(usb).removeUsbDevice(card)
    app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, card))
    // Moves the main looper's clock 5 s in one step, past the 4 s debounce.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    // The result of waitFor isn't asserted, so the two assertions below show which part failed.
    waitFor { vm.usbDevices.value.isEmpty() && vm.usbPermissionState.value == PermissionState.NONE }
    assertEquals(PermissionState.NONE, vm.usbPermissionState.value)
    assertTrue(vm.usbDevices.value.isEmpty())
  }
}
