package app.capture

import android.app.Application
import android.content.Intent
import android.hardware.usb.UsbManager
import androidx.test.core.app.ApplicationProvider
import app.start.captureCard
import app.start.waitFor
import app.capture3.ChipsetFamily
import com.brariria.capturestudio.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A plugged-in card's device info: identity, interfaces and its compatibility policy for 4K. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
  @Test
  fun scannedCardCarriesItsProfileAndPolicy() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // The true flag grants permission up front, so the scan needs no permission round trip.
    shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(captureCard(pid = 0x2132), true)
    val vm = Robolectric.buildActivity(MainActivity::class.java, Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get()
      .getCaptureViewModel()
    assertTrue(waitFor { vm.deviceProfile.value != null })
    val profile = vm.deviceProfile.value!!
    assertEquals("345F:2132", profile.vendorProductId)
    assertEquals("Card", profile.productName)
    assertEquals(14, profile.interfaces.single().interfaceClass)
    assertEquals(ChipsetFamily.MACROSILICON_MS2130S, profile.captureCardPolicy.model)
    // Capabilities are published separately from the profile, so they get their own wait.
    assertTrue(waitFor { vm.deviceCapabilities.value.model == ChipsetFamily.MACROSILICON_MS2130S })
    assertTrue(vm.deviceCapabilities.value.allowFourK30Probe)
  }
}
