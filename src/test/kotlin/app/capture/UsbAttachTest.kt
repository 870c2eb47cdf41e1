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
    waitFor { vm.usbDevices.value.isNotEmpty() && vm.usbPermissionState.value == PermissionState.REQUESTING }
    assertEquals(PermissionState.REQUESTING, vm.usbPermissionState.value)
    assertEquals(null, vm.captureEngine.deviceKey)

    // The system's answer to the permission dialog.
    shadowOf(usb).addOrUpdateUsbDevice(card, true)
    app.sendBroadcast(Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(app.packageName)
      .putExtra(UsbManager.EXTRA_DEVICE, card).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
    waitFor { vm.captureEngine.deviceKey != null }
    assertEquals(PermissionState.GRANTED, vm.usbPermissionState.value)
    assertEquals("345F:2130", vm.captureEngine.deviceKey)
    assertEquals("Card", vm.usbDevices.value.single().name)

    // Unplugged: nothing changes before the 4 s debounce, then the card is gone.
    shadowOf(usb).removeUsbDevice(card)
    app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, card))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    assertEquals(PermissionState.GRANTED, vm.usbPermissionState.value)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    waitFor { vm.usbDevices.value.isEmpty() && vm.usbPermissionState.value == PermissionState.NONE }
    assertEquals(PermissionState.NONE, vm.usbPermissionState.value)
    assertTrue(vm.usbDevices.value.isEmpty())
  }

  companion object {
    private val I = Int::class.javaPrimitiveType!!
    private val Z = Boolean::class.javaPrimitiveType!!

    /** A UVC capture card (video interface, class 14 subclass 2) as Android reports it. */
    fun captureCard(vid: Int = 0x345F, pid: Int = 0x2130, name: String = "/dev/bus/usb/001/002"): UsbDevice {
      val iface = ReflectionHelpers.callConstructor(UsbInterface::class.java,
        from(I, 0), from(I, 0), from(String::class.java, null), from(I, 14), from(I, 2), from(I, 0))
      ReflectionHelpers.callInstanceMethod<Any>(iface, "setEndpoints", from(Array<Parcelable>::class.java, arrayOf<Parcelable>()))
      val config = ReflectionHelpers.callConstructor(UsbConfiguration::class.java,
        from(I, 1), from(String::class.java, null), from(I, 0), from(I, 0))
      ReflectionHelpers.callInstanceMethod<Any>(config, "setInterfaces", from(Array<Parcelable>::class.java, arrayOf<Parcelable>(iface)))
      val serial = object : IUsbSerialReader.Stub() { override fun getSerial(p: String?) = "0001" }
      return ReflectionHelpers.callConstructor(UsbDevice::class.java,
        from(String::class.java, name), from(I, vid), from(I, pid), from(I, 0xEF), from(I, 2), from(I, 1),
        from(String::class.java, "Test"), from(String::class.java, "Card"), from(String::class.java, "1.0"),
        from(Array<UsbConfiguration>::class.java, arrayOf(config)), from(IUsbSerialReader::class.java, serial),
        from(Z, false), from(Z, false), from(Z, false), from(Z, false), from(Z, true))
    }

    /** Runs the main looper (and lets the scan thread work) until [cond] holds or 5 s pass. */
    fun waitFor(ms: Long = 15000, cond: () -> Boolean): Boolean {
      val end = System.currentTimeMillis() + ms
      while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return true
        Thread.sleep(20)
      }
      return cond()
    }

    /** The window system creates the SurfaceView's surface: its holder's callbacks hear of it. */
    fun createSurface(view: SurfaceView) {
      val surface = Surface(SurfaceTexture(1))
      val holder = object : SurfaceHolder {
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        @Deprecated("") override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas? = null
        override fun lockCanvas(dirty: Rect?): Canvas? = null
        override fun unlockCanvasAndPost(canvas: Canvas?) {}
        override fun getSurfaceFrame() = Rect(0, 0, 1280, 720)
        override fun getSurface() = surface
      }
      Shadow.extract<ShadowSurfaceView>(view).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(holder) }
    }

    inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

    fun <T : View> find(view: View, type: Class<T>): T? {
      if (type.isInstance(view)) return type.cast(view)
      if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
      return null
    }
  }
}
