package app.pairing

import com.brariria.capturestudio.screenshare.BraririaLinkSecurityV2TransportException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the Link pairing rests on: invitation links, their expiry, and handshake failures. */
@RunWith(RobolectricTestRunner::class)
class SecureSessionTest {
  private val now = System.currentTimeMillis() / 1000

  @Test
  fun invitationLinksParseBackAndMalformedOrExpiredOnesAreRefused() {
    val invitation = Invitation("192.168.49.2", 39871, ByteArray(16) { it.toByte() }, ByteArray(32) { 7 }, now + 60)
    val link = invitation.toLink()
    assertEquals(invitation, Handshake.parse(now, link))
    assertNull(Handshake.parse(now, link.replace("v=2", "v=1")))
    assertNull(Handshake.parse(now, link.replace("192.168.49.2", "8.8.8.8")))
    assertNull(Handshake.parse(now, "$link&x=1"))
    assertNull(Handshake.parse(now, link.replace("&k=", "&k=AA")))
    // Expired, or valid for longer than an invitation lives.
    assertNull(Handshake.parse(now + 60, link))
    assertNull(Handshake.parse(now - 61, link))
    // A pairing window closes 120 s after it opens and then refuses even the right proof.
    val window = PairingWindow(1_000, ByteArray(16))
    assertEquals(AvailabilityStatus.AVAILABLE, window.checkAvailability(1_119))
    assertEquals(AcceptResult.REJECTED, window.acceptProof(ByteArray(16) { 1 }, ByteArray(32), ByteArray(32), 1_120))
    assertEquals(AvailabilityStatus.EXPIRED, window.checkAvailability(1_121))
  }

  @Test
  fun aWrongPinOrSecretFailsTheHandshakeAndFiveFailuresLockPairing() {
    TestAndroidKeyStore.install()
    val session = SecureSession(2)
    val server = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
    val results = java.util.concurrent.LinkedBlockingQueue<Result<SecureServerConnection>>()
    thread(isDaemon = true) {
      while (!server.isClosed) {
        val socket = runCatching { server.accept() }.getOrNull() ?: break
        thread(isDaemon = true) { results.put(runCatching { session.pair(socket) }) }
      }
    }
    fun dial(invitation: Invitation) = runCatching {
      SecureHandshake.performHandshake(Socket(InetAddress.getLoopbackAddress(), server.localPort), invitation) {}
    }
    val invitation = checkNotNull(session.currentInvitation("192.168.49.2"))
    // Another key than the session's: the client's pin refuses the server before any proof.
    assertTrue(dial(invitation.copy(serverSpkiSha256 = ByteArray(32) { 9 })).exceptionOrNull() is BraririaLinkSecurityV2TransportException)
    assertTrue(results.take().exceptionOrNull() is BraririaLinkSecurityV2TransportException)
    // The right key with a wrong secret: the server refuses the proof.
    repeat(4) {
      val current = checkNotNull(session.currentInvitation("192.168.49.2"))
      assertTrue(dial(current.copy(pairingSecret = ByteArray(16) { 5 })).isFailure)
      assertTrue(results.take().isFailure)
    }
    assertThrows(IllegalStateException::class.java) { session.currentInvitation("192.168.49.2") }
    server.close()
    session.close()
  }

  @Test
  fun theReceiverLimitBoundsInvitationsAndPairedReceivers() {
    TestAndroidKeyStore.install()
    val session = SecureSession(1)
    assertNotNull(session.newInvitation("10.0.0.5"))
    // One waiting invitation fills a limit of 1; a public address is never offered.
    assertNull(session.currentInvitation("10.0.0.5"))
    assertThrows(IllegalStateException::class.java) { session.newInvitation("10.0.0.5") }
    assertThrows(IllegalArgumentException::class.java) { session.reissue("8.8.8.8") }
    session.close()
  }
}
