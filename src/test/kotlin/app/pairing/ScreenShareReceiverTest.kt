/*
 * Runs a sender and a receiver in one process. A ScreenShareService is started with a one-receiver
 * SecureSession, and its invitation link feeds the receiver's connect call over loopback. One
 * frame sent after pairing must move the receiver to STREAMING with one frame counted. The
 * connection runs off the test thread, so waitUntil polls for each phase.
 */
package app.pairing

import com.brariria.capturestudio.screenshare.ScreenShareService
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Link receiver role: pairing with a sender from its invitation and taking its video. */
@RunWith(RobolectricTestRunner::class)
class ScreenShareReceiverTest {
  private fun waitUntil(condition: () -> Boolean) {
    // Polls every 10 ms for at most 5 s and returns either way. A timeout shows up in the
    // assertions that follow.
    val deadline = System.currentTimeMillis() + 5_000
    while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
  }

  @Test
  fun theReceiverPairsFromTheInvitationAndTheSendersVideoArrives() {
    TestAndroidKeyStore.install()
    val sender = Robolectric.buildService(ScreenShareService::class.java).create()
    val service = sender.get()
    service.startServer(SecureSession(1))
    service.onCodecConfig(byteArrayOf(0, 0, 0, 1, 0x67, 0x42))
    val link = checkNotNull(service.secureSession?.currentInvitation("192.168.49.2")).toLink()
    val receiver = ScreenShareReceiver(RuntimeEnvironment.getApplication())
    // A link whose version field is changed must be refused, and connectFromInvitation returns
    // false.
    assertFalse(receiver.connectFromInvitation(link.replace("v=2", "v=3"), null))

    // The invitation names the sender's LAN address; this sender listens on this machine.
    val invitation = checkNotNull(Handshake.parse(System.currentTimeMillis() / 1000, link))
    receiver.connect(InetAddress.getLoopbackAddress().hostAddress, invitation.port, null, null, "secure_qr", invitation)
    // Sending waits for both sides to be ready: the receiver waiting for video, and the sender
    // listing it in receivers.
    waitUntil { receiver.phaseState.value.phase == ReceiverState.WAITING_FOR_VIDEO && service.receivers.isNotEmpty() }
    service.sendFrame(byteArrayOf(0, 0, 0, 1, 0x65, 9), true, 40_000)
    waitUntil { receiver.phaseState.value.phase == ReceiverState.STREAMING }
    assertEquals(1L, receiver.phaseState.value.framesReceived)
    assertEquals(SecurityStage.STREAMING, receiver.phaseState.value.securityStage)

    receiver.disconnect(true, true, false)
    // A full disconnect must bring the receiver's state back to the default ReceiveState.
    assertEquals(ReceiveState(), receiver.phaseState.value)
    sender.destroy()
  }
}
