/*
 * Runs one step of an RTMP publishing connection, chosen by mode: 1 pings or aborts a stalled
 * link, 0 aborts if publishing never started, and any other value connects, handshakes and sends
 * connect. Outgoing messages go through connection.enqueue and are drained on ioExecutor, while
 * the input stream is handed to connection.read on this thread.
 */
package app.director

import app.util.Utils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.util.Arrays
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class RtmpConnectTask(
    private val connection: RtmpPublisher,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Keep-alive ping, or abort after 10 s without activity
            1 -> {
                if (!connection.publishing.get() || connection.closed.get()) return
                if (System.nanoTime() - connection.lastActivityNanos > 10_000_000_000L) {
                    connection.abort()
                    return
                }
                // User control event 6 (ping request), followed by the millisecond clock cut to
                // its low 32 bits by toInt.
                val timestamp = byteArrayOf(0, 6) +
                    Utils.intToBytes((System.nanoTime() / 1_000_000L).toInt())
                connection.enqueue(ProgramStreamPacket(4, 0, 0L, timestamp))
            }
            0 -> {
                if (!connection.publishing.get() && !connection.closed.get()) connection.abort()
            }
            // Connects, performs the RTMP handshake and sends the connect command
            else -> try {
                // The socket is published on the connection before connecting; the closed check
                // right after covers a close that ran before it was stored.
                val plainSocket = Socket()
                connection.socket = plainSocket
                if (connection.closed.get()) {
                    plainSocket.close()
                    return
                }
                plainSocket.tcpNoDelay = true
                plainSocket.keepAlive = true
                plainSocket.soTimeout = 8000
                // Brackets around an IPv6 literal host are stripped, and connect and the handshake
                // reads time out after 8 seconds.
                plainSocket.connect(
                    InetSocketAddress(
                        connection.config.uri.host.removePrefix("[").removeSuffix("]"),
                        connection.config.port
                    ),
                    8000
                )
                val network = if (connection.config.uri.scheme.equals("rtmps", ignoreCase = true)) {
                    val factory = SSLSocketFactory.getDefault() as SSLSocketFactory
                    // TLS is layered over the already connected socket, with autoClose true, and
                    // HTTPS endpoint identification checks the certificate against the host.
                    val secure = factory.createSocket(
                        plainSocket,
                        connection.config.uri.host.removePrefix("[").removeSuffix("]"),
                        connection.config.port,
                        true
                    ) as SSLSocket
                    connection.socket = secure
                    secure.sslParameters = secure.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                    secure.soTimeout = 8000
                    secure.startHandshake()
                    secure
                } else {
                    plainSocket
                }
                if (connection.closed.get()) {
                    network.close()
                    return
                }
                val input = DataInputStream(network.getInputStream())
                val output = DataOutputStream(network.getOutputStream())
                // C1: 1536 random bytes with bytes 4 to 7 zeroed, sent after the version byte 3.
                val client = ByteArray(1536).also { SecureRandom().nextBytes(it) }.also { Arrays.fill(it, 4, 8, 0) }
                output.writeByte(3)
                output.write(client)
                output.flush()
                // A server version other than 3 makes require throw, which ends in abort; S1 is
                // echoed back as C2, and S2 is read and discarded.
                require(input.readUnsignedByte() == 3)
                val server = ByteArray(1536)
                input.readFully(server)
                output.write(server)
                output.flush()
                input.readFully(ByteArray(1536))
                network.soTimeout = 15000

                connection.ioExecutor.execute { connection.drainQueue(output) }
                // The first queued message, type 1, carries a 4096 chunk size.
                connection.enqueue(ProgramStreamPacket(1, 0, 0L, Utils.intToBytes(4096)))

                // A raw path /live/ and raw query key=a give the app name live?key=a.
                val appName = connection.config.uri.rawPath.trim('/') +
                    (connection.config.uri.rawQuery?.let { "?$it" } ?: "")
                connection.sendCommand(
                    0,
                    "connect",
                    1.0,
                    mapOf(
                        "app" to appName,
                        "flashVer" to "FMLE/3.0 (compatible; Example App)",
                        "tcUrl" to connection.config.tcUrl,
                        "fpad" to false,
                        "capabilities" to 15.0,
                        "audioCodecs" to 4071.0,
                        "videoCodecs" to 252.0,
                        "videoFunction" to 1.0,
                        "objectEncoding" to 0.0
                    )
                )
                connection.read(BoxReader(input))
            } catch (_: Exception) {
                // Socket errors caused by a close are expected, so abort runs only while the
                // connection is still open.
                if (!connection.closed.get()) connection.abort()
            }
        }
    }
}
