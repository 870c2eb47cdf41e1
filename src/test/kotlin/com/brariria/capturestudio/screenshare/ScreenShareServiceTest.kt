/*
 * Tests the screen-share sender: the sync-frame request path, a full receiver pairing over
 * loopback, and PacketQueue ordering. The pairing test starts the service's server with a
 * SecureSession and hands it a codec configuration. It then plays the receiver: it parses the
 * session's invitation link, runs SecureHandshake on a loopback socket, and expects the
 * configuration packet first, then a frame the service sends. ScreenShareState is shared, so it is
 * reset after each test.
 */
package com.brariria.capturestudio.screenshare

import android.content.Intent
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.projection.MediaProjection
import app.pairing.CaptureStatus
import app.pairing.EnqueueResult
import app.pairing.Handshake
import app.pairing.Packet
import app.pairing.PacketQueue
import app.pairing.PacketType
import app.pairing.SecureHandshake
import app.pairing.SecureSession
import app.pairing.SecurityStage
import app.pairing.SenderState
import app.pairing.TestAndroidKeyStore
import app.pairing.TlsMode
import app.screenshare.ScreenShareState
import com.brariria.capturestudio.MainActivity
import java.net.InetAddress
import java.net.Socket
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaCodec

/** The Link sender: ScreenShareService's actions and a receiver pairing with it over loopback. */
@RunWith(RobolectricTestRunner::class)
class ScreenShareServiceTest {
  @After
  fun resetStatus() {
    ScreenShareState.update { CaptureStatus() }
  }

  @Test
  fun resumeWhileSharingAsksTheServiceForASyncFrame() {
    // A status that is already streaming makes the activity's start ask the service for a sync
    // frame.
    ScreenShareState.update { CaptureStatus(status = SenderState.STREAMING, tlsMode = TlsMode.TLS13_PINNED) }
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // Other services may be started too, so started-service intents are read until the first one
    // aimed at ScreenShareService. If there is none, first() throws.
    val intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
      .first { it.component?.className == ScreenShareService::class.java.name }
    assertEquals(ScreenShareService.ACTION_REQUEST_SYNC_FRAME, intent.action)

    // While a projection runs the service asks its encoder for the key frame and keeps running.
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64, 64) { _, _ -> })
    val sharing = Robolectric.buildService(ScreenShareService::class.java, intent).create().get()
    sharing.mediaProjection = Shadow.newInstanceOf(MediaProjection::class.java)
    // Works under Robolectric because an AVC encoder shadow was registered just above.
    sharing.videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    sharing.onStartCommand(intent, 0, 1)
    assertFalse(shadowOf(sharing).isStoppedBySelf)
    // Without one there is nothing to sync and the service ends itself.
    val idle = Robolectric.buildService(ScreenShareService::class.java, intent).create().get()
    idle.onStartCommand(intent, 0, 1)
    assertTrue(shadowOf(idle).isStoppedBySelf)
  }

  @Test
  fun aReceiverGivenTheInvitationPairsAndGetsTheStream() {
    // Installed before the secure session is created.
    TestAndroidKeyStore.install()
    ScreenShareState.update { CaptureStatus(status = SenderState.WAITING_FOR_RECEIVER, tlsMode = TlsMode.TLS13_PINNED) }
    val controller = Robolectric.buildService(ScreenShareService::class.java).create()
    val service = controller.get()
    service.startServer(SecureSession(1))
    // The receiver must get back exactly these bytes as its first packet.
    val config = byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0, 0x1f)
    service.onCodecConfig(config)
    // The receiver reads the sender's invitation link (its QR / status token) and dials it.
    val link = service.secureSession!!.currentInvitation("192.168.49.2")!!.toLink()
    val invitation = Handshake.parse(System.currentTimeMillis() / 1000, link)!!
    val stages = mutableListOf<Any?>()
    // The callback records each stage, and it must see securing, then authenticating, in that
    // order.
    val connection = SecureHandshake.performHandshake(
      Socket(InetAddress.getLoopbackAddress(), ScreenShareService.SERVER_PORT), invitation) { stages += it }
    assertEquals(listOf(SecurityStage.SECURING, SecurityStage.AUTHENTICATING), stages)
    val input = connection.socket.inputStream
    // 1 shl 20 caps a single packet at 1,048,576 bytes for this read.
    val first = connection.packetReader.read(input, 1 shl 20)
    assertEquals(PacketType.VIDEO_CONFIGURATION, first.kind)
    assertArrayEquals(config, first.payload)

    val deadline = System.currentTimeMillis() + 5_000
    // The receiver is counted by the sender asynchronously. Polling for up to five seconds keeps
    // the frame from being sent before the receiver is counted.
    while (ScreenShareState.status.value.receiverCount != 1 && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(SenderState.STREAMING, ScreenShareState.status.value.status)
    val frame = byteArrayOf(0, 0, 0, 1, 0x65, 1, 2, 3)
    // 33_000 is the presentation time in microseconds, and it must be read back unchanged.
    service.sendFrame(frame, true, 33_000)
    val received = connection.packetReader.read(input, 1 shl 20)
    assertEquals(PacketType.VIDEO_FRAME, received.kind)
    assertEquals(33_000L, received.presentationTimeUs)
    assertArrayEquals(frame, received.payload)
    connection.socket.close()
    controller.destroy()
  }

  @Test
  fun aDeltaFrameWaitsBehindOnePendingFrameInsteadOfFlushingTheQueue() {
    val queue = PacketQueue()
    // The key packet carries 1 where the deltas carry 0.
    val key = Packet(PacketType.VIDEO_FRAME, 1, payload = ByteArray(100))
    val deltas = List(2) { Packet(PacketType.VIDEO_FRAME, 0, payload = ByteArray(10)) }
    assertEquals(EnqueueResult.ENQUEUED, queue.offer(key))
    assertEquals(listOf(EnqueueResult.ENQUEUED, EnqueueResult.ENQUEUED), deltas.map { queue.offer(it) })
    // Both deltas queue behind the pending key packet, and all three come out in offer order with
    // none dropped.
    assertEquals(listOf(key) + deltas, List(3) { queue.take() })
  }
}
