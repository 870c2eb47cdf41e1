/*
 * Keeps one receive session at a time, told apart by the generation counter: connect closes the
 * old session and bumps the counter under sessionLock, then a background thread dials, runs the
 * handshake and reads packets. That thread publishes its connection only if its captured
 * generation is still current. Configuration packets rebuild the decoder and frame packets feed
 * it. Errors pass through fail, which ignores superseded sessions, and disconnect bumps the
 * counter and closes the socket to stop the thread.
 */
package app.pairing

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import app.capture.FileLogger
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Receiver role of Brariria Link: dials a sender named by its invitation, runs the secure
 * handshake (SecureHandshake) and decodes the sender's AVC stream onto the preview surface. Its
 * phase, security stage and frame count are published in [phaseState]; each new connect or
 * disconnect starts a new [generation], so a superseded session's thread stops on its own.
 */
class ScreenShareReceiver(val appContext: Context) {
    /**
     * Each receive thread captures the value current when it started and stops or discards its
     * results once the value has moved on; for example, a thread started at 1 ends after
     * disconnect raises it to 2.
     */
    val generation = AtomicLong(0)
    /**
     * Guards the swap of connection and decoder and the publishing of errors, so a superseded
     * thread cannot overwrite a newer session's state.
     */
    val sessionLock = Any()
    val phaseState = MutableStateFlow(ReceiveState())

    @Volatile
    var connection: BraririaLinkSecureClientConnection? = null

    @Volatile
    var decoder: MediaCodec? = null

    /** Parses a scanned or pasted `brariria://link` invitation and connects to its sender. */
    fun connectFromInvitation(text: String, surface: Surface?): Boolean {
        // Handshake.parse works in seconds; an expired or malformed link yields null, and nothing
        // is closed or published.
        val invitation = Handshake.parse(System.currentTimeMillis() / 1000L, text) ?: return false
        connect(invitation.host, invitation.port, null, surface, "secure_qr", invitation)
        return true
    }

    /**
     * Connects to the sender at [host]:[port]. Only protocol 2 is spoken: without an [invitation]
     * (a bare pairing [code]) the attempt ends with secure_required.
     */
    fun connect(host: String, port: Int, code: String?, target: Surface?, mode: String, invitation: Invitation? = null) {
        // Closing, resetting the state and bumping the generation under one lock means every older
        // thread sees a stale value from this point on.
        val current = synchronized(sessionLock) {
            closeConnection()
            phaseState.value = ReceiveState(phase = ReceiverState.CONNECTING)
            generation.incrementAndGet()
        }
        FileLogger.info(TAG, "stage=connect mode=$mode host=$host port=$port")
        // Fails with the freshly captured generation, so the error is published and no thread
        // starts.
        if (invitation == null) {
            fail(current, "secure_required")
            return
        }
        thread(name = "brariria-link-receive") { receive(host, port, target, invitation, current) }
    }

    private fun receive(host: String, port: Int, surface: Surface?, invitation: Invitation, current: Long) {
        try {
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
            val secure = SecureHandshake.performHandshake(socket, invitation) { stage ->
                phaseState.update { it.copy(securityStage = stage) }
            }
            synchronized(sessionLock) {
                // A disconnect or a newer connect during the handshake makes this session stale:
                // its socket is closed and nothing is published.
                if (current != generation.get()) {
                    runCatching { secure.socket.close() }
                    return
                }
                connection = secure
                phaseState.update {
                    it.copy(phase = ReceiverState.WAITING_FOR_VIDEO, securityStage = SecurityStage.AWAITING_MEDIA)
                }
            }
            val input = secure.socket.inputStream
            // The generation is checked once per packet; a read blocked here ends when
            // closeConnection closes the socket, and fail then drops that error as stale.
            while (current == generation.get()) {
                val packet = secure.packetReader.read(input, MAX_PAYLOAD_BYTES)
                when (packet.kind) {
                    PacketType.VIDEO_CONFIGURATION -> synchronized(sessionLock) {
                        // Checked again under the lock so a stale thread cannot create a decoder
                        // after closeConnection released the last one.
                        if (current == generation.get()) configureDecoder(surface, packet.payload)
                    }
                    PacketType.VIDEO_FRAME -> {
                        // Frames that arrive before any configuration find no decoder and are
                        // dropped, yet they still count in framesReceived and move the phase to
                        // STREAMING.
                        decode(packet)
                        phaseState.update {
                            it.copy(
                                phase = ReceiverState.STREAMING,
                                securityStage = SecurityStage.STREAMING,
                                framesReceived = it.framesReceived + 1,
                            )
                        }
                    }
                    else -> Unit
                }
            }
        } catch (e: Exception) {
            FileLogger.warn(TAG, "stage=receive_failed type=${e.javaClass.simpleName}")
            fail(current, e.message ?: e.javaClass.simpleName)
        }
    }

    /** A new SPS/PPS (re)starts the decoder on the preview surface; without one nothing is decoded. */
    private fun configureDecoder(surface: Surface?, config: ByteArray) {
        releaseDecoder()
        if (surface == null || !surface.isValid) return
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
        format.setByteBuffer("csd-0", ByteBuffer.wrap(config))
        val codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        codec.configure(format, surface, null, 0)
        codec.start()
        decoder = codec
    }

    private fun decode(packet: Packet) {
        val codec = decoder ?: return
        // Waits up to 10 ms for an input buffer; if none is free, this frame's payload is lost,
        // but ready output is still drained.
        val index = codec.dequeueInputBuffer(DECODE_WAIT_US)
        if (index >= 0) {
            codec.getInputBuffer(index)?.apply {
                clear()
                put(packet.payload)
            }
            codec.queueInputBuffer(index, 0, packet.payload.size, packet.presentationTimeUs, 0)
        }
        val info = MediaCodec.BufferInfo()
        var output = codec.dequeueOutputBuffer(info, 0L)
        while (output >= 0) {
            // true renders each decoded buffer to the surface; a zero timeout drains only what is
            // ready, without waiting.
            codec.releaseOutputBuffer(output, true)
            output = codec.dequeueOutputBuffer(info, 0L)
        }
    }

    private fun fail(current: Long, message: String) {
        synchronized(sessionLock) {
            if (current != generation.get()) return
            closeConnection()
            phaseState.update { it.copy(phase = ReceiverState.ERROR, securityStage = SecurityStage.FAILED, errorMessage = message) }
        }
    }

    /** Ends the current session; [clearState] also returns the published state to idle. */
    fun disconnect(userInitiated: Boolean, clearState: Boolean, keepError: Boolean) {
        synchronized(sessionLock) {
            generation.incrementAndGet()
            closeConnection()
            // With keepError, an ERROR phase stays visible even though the session is closed.
            if (clearState && !(keepError && phaseState.value.phase == ReceiverState.ERROR)) {
                phaseState.value = ReceiveState()
            }
        }
        FileLogger.info(TAG, "stage=disconnect user=$userInitiated")
    }

    private fun closeConnection() {
        // Closing the socket is what unblocks the receive thread's pending read.
        connection?.let { runCatching { it.socket.close() } }
        connection = null
        releaseDecoder()
    }

    private fun releaseDecoder() {
        val codec = decoder ?: return
        // Cleared before stopping, so a repeated call returns early; a failing stop is ignored and
        // release still runs.
        decoder = null
        runCatching { codec.stop() }
        codec.release()
    }

    companion object {
        private const val TAG = "BraririaLinkReceiver"
        private const val CONNECT_TIMEOUT_MS = 5_000
        /**
         * 16 MiB, the largest payload the packet reader accepts from the sender.
         */
        private const val MAX_PAYLOAD_BYTES = 16_777_216
        private const val DECODE_WAIT_US = 10_000L
    }
}
