/*
 * Upgrades a connected socket to a pinned TLS 1.3 link and then runs a pairing challenge over it.
 * Stage callbacks report SECURING before the TLS handshake and AUTHENTICATING before the exchange.
 * In that exchange the server's challenge frame goes to PairingSession, the client reply is
 * written back, and the server proof must verify. On success the TLS socket is returned with a
 * SECURE_V2 reader and a new OutgoingSequence. Secrets are wiped and helpers closed whether or not
 * it succeeds.
 */
package app.pairing

import android.os.Build
import com.brariria.capturestudio.screenshare.BraririaLinkSecurityV2TransportException
import java.io.DataInputStream
import java.io.EOFException
import java.io.InputStream
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager

object SecureHandshake {
    val random = SecureRandom()

    private const val HANDSHAKE_TIMEOUT_MS = 8000
    private const val MAX_HANDSHAKE_BYTES = 4097

    fun performHandshake(
        socket: Socket,
        invitation: Invitation,
        stage: (SecurityStage) -> Any?,
    ): BraririaLinkSecureClientConnection {
        val secret = invitation.pairingSecret
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { "TLS 1.3 requires Android 10 or newer" }
        val trustManager = PinnedTrustManager(invitation.serverSpkiSha256)
        val nonce = ByteArray(16).also(random::nextBytes)
        val ephemeralSecret = ByteArray(32).also(random::nextBytes)
        val session = PairingSession(
            invitation,
            nonce,
            ephemeralSecret,
        )
        nonce.fill(0)
        ephemeralSecret.fill(0)
        var tls: SSLSocket? = null
        try {
            stage(SecurityStage.SECURING)
            val context = SSLContext.getInstance("TLS")
            context.init(null, arrayOf<TrustManager>(trustManager), random)
            // The final true makes closing the TLS socket also close the underlying socket, which
            // is why the catch closes the raw socket only when tls is still null.
            tls = context.socketFactory.createSocket(socket, invitation.host, invitation.port, true) as SSLSocket
            tls.enabledProtocols = arrayOf("TLSv1.3")
            tls.sslParameters = tls.sslParameters.apply { protocols = arrayOf("TLSv1.3") }
            // An 8000 ms read timeout bounds the handshake and both frames. It is reset to 0,
            // meaning no timeout, before the connection is returned.
            tls.soTimeout = HANDSHAKE_TIMEOUT_MS
            tls.startHandshake()
            // Guards the negotiated protocol in case the settings above were not honored.
            check(tls.session.protocol == "TLSv1.3") { "Brariria Link requires TLS 1.3" }

            stage(SecurityStage.AUTHENTICATING)
            val input = tls.inputStream
            val output = tls.outputStream
            // readFrame keeps the length prefix, so the session sees each frame exactly as it
            // arrived.
            val clientFirst = session.processServerChallenge(input.readFrame())
            output.write(clientFirst)
            output.flush()
            clientFirst.fill(0)
            check(session.verifyServerProof(input.readFrame())) { "Invalid Brariria Link server proof" }
            tls.soTimeout = 0

            return BraririaLinkSecureClientConnection(
                tls,
                PacketReader(ProtocolVersion.SECURE_V2),
                OutgoingSequence(),
            )
        } catch (error: Throwable) {
            runCatching { tls?.close() ?: socket.close() }
            // Errors are rethrown unchanged. Every other throwable is wrapped with the code
            // secure_transport_failed.
            throw (error as? Error) ?: BraririaLinkSecurityV2TransportException("secure_transport_failed", error)
        } finally {
            // The finally block also runs after a successful return, so the pairing secret,
            // session and pin are cleared in every case.
            secret.fill(0)
            session.close()
            trustManager.close()
        }
    }

    // Returns the frame together with its 4-byte big-endian length prefix.
    fun InputStream.readFrame(): ByteArray {
        val input = DataInputStream(this)
        val length = try {
            // readInt reads a big-endian int from 4 bytes. Running out of data anywhere in those 4
            // bytes surfaces as the EOFException below.
            input.readInt()
        } catch (_: EOFException) {
            throw EOFException("Brariria Link handshake ended before a frame")
        }
        // Allowed lengths are 1 to 4096. A length of 0 or 4097 throws IllegalArgumentException,
        // which performHandshake wraps.
        require(length in 1 until MAX_HANDSHAKE_BYTES) { "Invalid Brariria Link handshake frame length" }
        val payload = ByteArray(length).also(input::readFully)
        // For example, length 300 yields the bytes 00 00 01 2C followed by the 300 payload bytes,
        // 304 bytes in total.
        return byteArrayOf((length ushr 24).toByte(), (length ushr 16).toByte(), (length ushr 8).toByte(), length.toByte()) +
            payload
    }
}
