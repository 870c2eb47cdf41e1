/*
 * Owns the outgoing side of one socket, made of a PacketWriter over the socket stream and a
 * PacketQueue. Before startWriter, callers write synchronously through send. After startWriter
 * launches a LinkWriterTask thread, packets go through enqueue instead. replaceFrame and close
 * both stop the queue from accepting packets, and close also shuts the socket.
 */
package app.pairing

import app.capture.FileLogger
import java.io.Closeable
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

class LinkSender(
    val socket: Socket,
    mode: ProtocolVersion,
    val connectionId: Int,
) : Closeable {
    /**
     * Defaults to ProtocolVersion.LEGACY_V1 when no mode is given.
     */
    constructor(socket: Socket, connectionId: Int) : this(socket, ProtocolVersion.LEGACY_V1, connectionId)

    val frameWriter: PacketWriter = PacketWriter(socket.getOutputStream(), mode = mode)
    val frameQueue = PacketQueue()
    @Volatile var writerThread: Thread? = null
    @Volatile var ready = false
    @Volatile var open = true
    @Volatile var stopping = false
    val firstFrameSent = AtomicBoolean(false)
    val isReady: Boolean get() = ready
    fun markReady() { ready = true }
    fun markClosing() { open = false }
    fun stop() { stopping = true }

    fun startWriter() {
        // Only one writer thread may exist. A second call throws IllegalStateException until close
        // resets writerThread to null.
        check(writerThread == null)
        writerThread = thread(name = "brariria-link-writer") { LinkWriterTask(this, 1).run() }
    }

    @Synchronized
    fun send(packet: Packet) {
        // Direct writes are refused once a writer thread exists, so from then on packets must go
        // through enqueue.
        check(writerThread == null)
        frameWriter.writeTo(packet)
        markFirstVideoFrame(packet)
    }

    @Synchronized fun enqueue(packet: Packet): EnqueueResult = frameQueue.offer(packet)

    @Synchronized
    fun replaceFrame(packet: Packet) {
        // Only the first call while the queue still accepts packets drops the backlog and leaves this packet as the last one.
        frameQueue.lock.withLock {
            if (frameQueue.accepting) {
                frameQueue.accepting = false
                frameQueue.pending.clear()
                frameQueue.pending.addLast(packet)
                frameQueue.notEmpty.signalAll()
            }
        }
        // This thread starts on every call, even when the queue had already stopped accepting and
        // the packet was not queued.
        thread(name = "brariria-link-writer-stop") { LinkWriterTask(this, 0).run() }
    }

    override fun close() {
        frameQueue.lock.withLock {
            frameQueue.accepting = false
            frameQueue.pending.clear()
            frameQueue.notEmpty.signalAll()
        }
        runCatching { socket.close() }
        // Waits at most 500 ms. If the writer is still running after that, only the reference is
        // dropped.
        writerThread?.join(500)
        writerThread = null
    }

    fun markFirstVideoFrame(packet: Packet) {
        // Logs at most once per sender. compareAndSet is tested last, so only a non-empty
        // VIDEO_FRAME whose flags have the bit with value 4 clear can claim the flag.
        if (packet.kind == PacketType.VIDEO_FRAME &&
            (packet.flags and 4) == 0 &&
            packet.payload.isNotEmpty() &&
            firstFrameSent.compareAndSet(false, true)) {
            FileLogger.info("BraririaLinkSender", "connection=$connectionId stage=first_video_frame_sent")
        }
    }
}
