package app.start

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.os.Looper
import android.os.Parcelable
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

// What the system does around the stand-in capture card, for the start host and the tests alike.

private val I = Int::class.javaPrimitiveType!!
/**
 * ReflectionHelpers matches constructors by exact parameter types, so int and boolean parameters
 * need these primitive classes rather than the boxed Integer and Boolean.
 */
private val Z = Boolean::class.javaPrimitiveType!!

/** A UVC capture card (video interface, class 14 subclass 2) as Android reports it. */
fun captureCard(
  vid: Int = 0x345F, pid: Int = 0x2130, name: String = "/dev/bus/usb/001/002",
  manufacturer: String = "Test", product: String = "Card",
): UsbDevice {
  // Gives the interface id 0, alternate setting 0 and no name, and passes 14 and 2 as the class
  // and subclass named above.
  val iface = ReflectionHelpers.callConstructor(UsbInterface::class.java,
    from(I, 0), from(I, 0), from(String::class.java, null), from(I, 14), from(I, 2), from(I, 0))
  // An empty endpoint array is set, so the interface reports zero endpoints.
  ReflectionHelpers.callInstanceMethod<Any>(iface, "setEndpoints", from(Array<Parcelable>::class.java, arrayOf<Parcelable>()))
  val config = ReflectionHelpers.callConstructor(UsbConfiguration::class.java,
    from(I, 1), from(String::class.java, null), from(I, 0), from(I, 0))
  // The configuration holds only this one video interface.
  ReflectionHelpers.callInstanceMethod<Any>(config, "setInterfaces", from(Array<Parcelable>::class.java, arrayOf<Parcelable>(iface)))
  // Every serial query answers the same fixed string.
  val serial = object : IUsbSerialReader.Stub() { override fun getSerial(p: String?) = "0001" }
  // The vid, pid, path and strings come from the caller. The class, subclass and protocol values,
  // the "1.0" version and the five trailing booleans are passed as they stand.
  return ReflectionHelpers.callConstructor(UsbDevice::class.java,
    from(String::class.java, name), from(I, vid), from(I, pid), from(I, 0xEF), from(I, 2), from(I, 1),
    from(String::class.java, manufacturer), from(String::class.java, product), from(String::class.java, "1.0"),
    from(Array<UsbConfiguration>::class.java, arrayOf(config)), from(IUsbSerialReader::class.java, serial),
    from(Z, false), from(Z, false), from(Z, false), from(Z, false), from(Z, true))
}

/** Runs the main looper (the card's and the scan's threads work meanwhile) until [cond] holds or [ms] pass. */
fun waitFor(ms: Long = 15000, cond: () -> Boolean): Boolean {
  // A deadline on the wall clock, not the looper's, because the card's threads need real time to
  // work.
  val end = System.currentTimeMillis() + ms
  while (System.currentTimeMillis() < end) {
    // Each round advances the main looper by 100 ms and then sleeps 20 ms so other threads can
    // run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    if (cond()) return true
    Thread.sleep(20)
  }
  // One last check after the deadline, so a result that arrives during the final sleep still
  // counts. With ms = 0 only this check runs.
  return cond()
}

/** The window system creates the SurfaceView's surface ([frame] in size): its holder's callbacks hear of it. */
fun createSurface(view: SurfaceView, frame: Rect = Rect(0, 0, 1280, 720)) {
  // The holder's surface is backed by a texture.
  val surface = Surface(SurfaceTexture(1))
  // Only getSurfaceFrame and getSurface report anything; locking yields no canvas and the setters
  // are ignored.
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
    override fun getSurfaceFrame() = frame
    override fun getSurface() = surface
  }
  // The callbacks are copied first, so a surfaceCreated handler that adds or removes callbacks
  // doesn't disturb the loop. No surfaceChanged follows.
  Shadow.extract<ShadowSurfaceView>(view).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(holder) }
}

inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

/**
 * The search is depth-first in child order and returns the first match, which is the root itself
 * when it matches.
 */
fun <T : View> find(view: View, type: Class<T>): T? {
  if (type.isInstance(view)) return type.cast(view)
  if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
  return null
}
