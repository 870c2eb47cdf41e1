/*
 * Drives the capture screen's Link button through Compose. While this device shares its screen, a
 * press changes nothing. With no LAN address, a press switches linkRole to RECEIVE without
 * advertising. Once ConnectivityManager reports a LAN address, a further press registers an NSD
 * service, and the test checks its port, type and TXT record. A second test checks that
 * DiscoveryCodec shortens a long multibyte device name into an announcement that still parses.
 */
package app.pairing

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.nsd.NsdManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.screenshare.ScreenShareState
import app.ui2.ShareMode
import com.brariria.capturestudio.MainActivity
import java.net.InetAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNsdManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The HUD's Link button starts the receiver role, which advertises itself once the LAN is ready. */
@RunWith(RobolectricTestRunner::class)
class LinkButtonTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun freshInstall() {
    // Prefs and the shared ScreenShareState are reset after each test, so the next test starts
    // with no Link role and no sharing status.
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
    ScreenShareState.update { CaptureStatus() }
  }

  @Test
  fun theLinkButtonStartsTheReceiverWhichAdvertisesItselfOnTheLan() {
    val viewModel = compose.activity.getCaptureViewModel()
    viewModel.acceptPrivacy()
    viewModel.completeOnboarding()
    // The HUD's buttons show once a card streams.
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    // The label is looked up from a string resource by its numeric id. The same node is pressed
    // three times below.
    val link = compose.onNodeWithText(compose.activity.getString(2131889448))

    // While this device shares its screen, the switch waits for a confirmation: nothing changes.
    ScreenShareState.update { it.copy(status = SenderState.STREAMING) }
    link.performScrollTo().performClick()
    assertNull(viewModel.linkRole.value)
    ScreenShareState.update { CaptureStatus() }

    // No LAN address yet: the role switches, nothing is advertised.
    link.performClick()
    assertEquals(ShareMode.RECEIVE, viewModel.linkRole.value)
    assertNull(viewModel.linkAdvertisement)

    val connectivity = checkNotNull(compose.activity.getSystemService(ConnectivityManager::class.java))
    val lan = LinkProperties()
    // LinkAddress's (InetAddress, prefix length) constructor and LinkProperties.addLinkAddress are
    // hidden platform API, so both are reached by reflection.
    val address = ReflectionHelpers.callConstructor(
      LinkAddress::class.java,
      ClassParameter.from(InetAddress::class.java, InetAddress.getByName("192.168.49.7")),
      ClassParameter.from(Int::class.javaPrimitiveType, 24),
    )
    ReflectionHelpers.callInstanceMethod<Boolean>(lan, "addLinkAddress", ClassParameter.from(LinkAddress::class.java, address))
    // The address is attached to the active network. The next press is expected to see a ready LAN
    // and advertise.
    shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork, lan)
    link.performClick()

    val nsd = Shadow.extract<ShadowNsdManager>(compose.activity.getSystemService(NsdManager::class.java))
    // checkNotNull fails the test if the press left linkAdvertisement null. Its value is the
    // listener the shadow NSD manager recorded the registration under.
    val service = checkNotNull(nsd.getRegisteredServiceInfo(checkNotNull(viewModel.linkAdvertisement)))
    assertEquals(39871, service.port)
    // trim('.') drops leading and trailing dots, so the check holds whether or not the type is
    // stored with a trailing dot.
    assertEquals("_brariria-receiver._tcp", service.serviceType.trim('.'))
    // The TXT record is the receiver's presence announcement, under the service's own id.
    val txt = service.attributes.mapValues { String(it.value, Charsets.UTF_8) }
    assertEquals("receiver", txt["role"])
    assertEquals(service.serviceName, txt["discoveryID"])
  }

  @Test
  fun aLongMultibyteDeviceNameStillMakesAnAnnouncementThatParses() {
    val message = DiscoveryCodec.buildReceiverMessage("0123456789abcdef", "\u6f14".repeat(40))
    val receiver = checkNotNull(DiscoveryCodec.parseReceiver(message, "192.168.49.7", 0L))
    // 40 characters come back as 26, which is 78 bytes. The name still equals a whole run of the
    // character, so the cut fell between characters and not inside one.
    assertEquals("\u6f14".repeat(26), receiver.name)
  }
}
