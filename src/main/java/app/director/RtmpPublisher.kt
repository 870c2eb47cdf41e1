/*
 * Publishes one stream to an RTMP server over a socket. start schedules connect tasks. Outgoing
 * messages pass through enqueue into a bounded queue that drainQueue writes out. read parses
 * incoming chunks, answers control messages and walks the createStream/publish command exchange up
 * to onReady. The closed flag is shared by every path: once disconnect sets it, producers drop
 * packets, both loops exit and the executors are shut down.
 */
package app.director

import app.android.decodeValue
import app.android.writeValue
import app.capture3.NamedThreadFactory
import app.net.PacketWriter
import app.util.Utils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RtmpPublisher(
    val config: StreamDestination,
    val width: Int,
    val height: Int,
    val audioSampleRate: Int,
    val audioChannels: Int,
    val onReady: () -> Any?,
    val onError: () -> Any?,
    val onClosed: () -> Any?,
    val frameRate: Int,
    val videoBitrate: Int
) : AutoCloseable {
    /**
     * Set once by disconnect and never cleared, so an instance cannot be restarted.
     */
    val closed = AtomicBoolean(false)
    /**
     * Makes a second call to start do nothing.
     */
    val started = AtomicBoolean(false)
    /**
     * Ensures only the first NetStream.Publish.Start sends metadata and calls onReady.
     */
    val publishing = AtomicBoolean(false)
    /**
     * Ensures onError runs at most once, from drainQueue.
     */
    val connecting = AtomicBoolean(false)
    val ioExecutor = Executors.newFixedThreadPool(2, NamedThreadFactory(1))
    val scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(2))
    val lock = Object()
    /**
     * Guarded by lock together with bufferedBytes, which is the sum of the queued payload sizes.
     */
    val sendQueue = ArrayDeque<ProgramStreamPacket>()
    var bufferedBytes = 0
    @Volatile var socket: Socket? = null
    @Volatile var streamId = 0
    @Volatile var lastActivityNanos = System.nanoTime()

    /**
     * Schedules one RtmpConnectTask after 20 s and another every 5 s, and runs a third immediately
     * on the I/O pool.
     */
    fun start() {
        if (closed.get() || !started.compareAndSet(false, true)) return
        scheduler.schedule(RtmpConnectTask(this, 0), 20, TimeUnit.SECONDS)
        scheduler.scheduleAtFixedRate(RtmpConnectTask(this, 1), 5, 5, TimeUnit.SECONDS)
        ioExecutor.execute(RtmpConnectTask(this, 2))
    }

    override fun close() {
        disconnect()
    }

    /**
     * Runs onClosed only for the call that actually closed the publisher, so concurrent failures
     * report closure once.
     */
    fun abort() {
        if (disconnect()) onClosed()
    }

    /**
     * Rejects a packet when the queue already holds 64 packets or its payload would push buffered
     * bytes past 2,000,000. For example, with 1,999,000 bytes queued, a 2,000-byte packet is
     * refused. A refused packet closes the whole connection instead of being dropped alone.
     * notifyAll wakes drainQueue.
     */
    fun enqueue(packet: ProgramStreamPacket) {
        if (closed.get()) return
        var accepted = false
        synchronized(lock) {
            if (!closed.get() && sendQueue.size < 64 && bufferedBytes + packet.payload.size <= 2_000_000) {
                sendQueue.addLast(packet)
                bufferedBytes += packet.payload.size
                accepted = true
                lock.notifyAll()
            }
        }
        if (!accepted) abort()
    }

    @Throws(IOException::class)
    fun sendCommand(stream: Int, vararg values: Any?) {
        val body = ByteArrayOutputStream()
        val output = DataOutputStream(body)
        values.forEach { output.writeValue(it) }
        enqueue(ProgramStreamPacket(20, stream, 0, body.toByteArray()))
    }

    @Throws(IOException::class)
    fun read(reader: BoxReader) {
        var windowSize = 2_500_000L
        var acknowledged = 0L
        while (!closed.get()) {
            while (true) {
                // Basic header: format in the top two bits, chunk stream id in the rest.
                val first = reader.readByte()
                // For example, a first byte of 0x43 gives format 1 and chunk stream 3. Ids 0 and 1
                // mean the id follows in one or two extra bytes plus 64: bytes 0x40 then 10 give
                // stream 74.
                val format = first ushr 6
                var chunkStream = first and 63
                if (chunkStream == 0) chunkStream = reader.readByte() + 64
                else if (chunkStream == 1) chunkStream = (reader.readByte() + reader.readByte() * 256) + 64

                val states = reader.cache
                var state = states[chunkStream]
                // A chunk stream first seen must start with a full format 0 header, and at most 64
                // streams are tracked.
                if (state == null) {
                    require(format == 0 && states.size < 64)
                    state = FrameInfo().also { states[chunkStream] = it }
                }
                // A new header may only arrive when no message is half assembled on that stream.
                // keyFrame records a 3-byte timestamp of 0xFFFFFF, which means a 4-byte extended
                // timestamp follows, and format 3 chunks keep reading it. width holds the 3-byte
                // message length and height the message type byte.
                if (format < 3) {
                    require(state.data == null)
                    state.keyFrame = ((reader.readByte() shl 16) or (reader.readByte() shl 8) or reader.readByte()) == 0xFFFFFF
                    if (format < 2) {
                        state.width = (reader.readByte() shl 16) or (reader.readByte() shl 8) or reader.readByte()
                        state.height = reader.readByte()
                        require(state.width >= 0 && state.width < 1_000_001)
                    }
                    // Format 0 also carries a 4-byte message stream id, which is skipped.
                    if (format == 0) repeat(4) { reader.readByte() }
                    if (state.keyFrame) reader.readInt32()
                } else if (state.keyFrame) {
                    reader.readInt32()
                }

                // depth totals the buffers of messages still being assembled across all streams
                // and is capped at 2,000,000 bytes.
                if (state.data == null) {
                    val newBytes = reader.depth + state.width
                    require(newBytes <= 2_000_000)
                    state.data = ByteArray(state.width)
                    reader.depth = newBytes
                    state.size = 0
                }
                val data = requireNotNull(state.data)
                // Each chunk carries at most reader.limit bytes. With a 300-byte message and a
                // limit of 128, it arrives as 128, 128 and then 44 bytes.
                val chunkSize = minOf(reader.limit, state.width - state.size)
                reader.input.readFully(data, state.size, chunkSize)
                reader.bytesRead += chunkSize
                state.size += chunkSize
                if (state.size == state.width) {
                    // Clearing data marks the message complete and returns its size to depth.
                    state.data = null
                    reader.depth -= data.size
                    when (state.height) {
                        // Set chunk size
                        1 -> {
                            require(data.size == 4)
                            val size = Utils.bytesToInt(data)
                            // Accepts only chunk sizes from 32 to 65,536.
                            require(size >= 32 && size < 65_537)
                            reader.limit = size
                        }
                        // Abort message
                        2 -> {
                            require(data.size == 4)
                            val abortedChunkStream = Utils.bytesToInt(data)
                            val abortedState = reader.cache[abortedChunkStream]
                            if (abortedState != null) {
                                reader.depth -= abortedState.data?.size ?: 0
                                abortedState.data = null
                                abortedState.size = 0
                            }
                        }
                        // User control: answer ping requests
                        4 -> {
                            require(data.size >= 2)
                            // Event type 6 carries a 4-byte value that is echoed back as event
                            // type 7.
                            if ((data[0].toInt() and 255) * 256 + (data[1].toInt() and 255) == 6) {
                                require(data.size == 6)
                                enqueue(ProgramStreamPacket(4, 0, 0, byteArrayOf(0, 7) + data.copyOfRange(2, 6)))
                            }
                        }
                        // Window acknowledgement size and peer bandwidth
                        5, 6 -> {
                            require(data.size >= 4)
                            windowSize = Utils.bytesToInt(data).toLong()
                            require(windowSize >= 1 && windowSize < 16_000_001)
                            // For type 6, the same window size is sent back as a type 5 message.
                            if (state.height == 6) {
                                enqueue(ProgramStreamPacket(5, 0, 0, Utils.intToBytes(windowSize.toInt())))
                            }
                        }
                        // Command messages
                        17, 20 -> {
                            // A type 17 message must start with a zero byte, which is stripped
                            // before decoding. At most 256 values are decoded from a payload of up
                            // to 1,000,000 bytes.
                            val payload = if (state.height == 17) {
                                require(data.firstOrNull() == 0.toByte())
                                data.copyOfRange(1, data.size)
                            } else {
                                data
                            }
                            require(payload.size <= 1_000_000)
                            val dataInput = DataInputStream(ByteArrayInputStream(payload))
                            val values = buildList {
                                while (dataInput.available() > 0) {
                                    require(size < 256)
                                    add(dataInput.decodeValue(0))
                                }
                            }
                            when (values.firstOrNull()) {
                                "_result" -> when ((values.getOrNull(1) as? Number)?.toInt()) {
                                    1 -> sendCommand(0, "createStream", 2.0, null)
                                    2 -> {
                                        val id = (values.getOrNull(3) as? Number ?: error("Stream unavailable")).toInt()
                                        require(id in 1..65535)
                                        streamId = id
                                        sendCommand(id, "publish", 0.0, null, config.app, "live")
                                    }
                                }
                                "onStatus" -> {
                                    @Suppress("UNCHECKED_CAST")
                                    val status = values.getOrNull(3) as? Map<String, Any?> ?: error("Status unavailable")
                                    val code = status["code"] as? String
                                    when {
                                        // Sends onMetaData as a type 18 data packet on the current
                                        // stream id. Audio fields are included only when
                                        // audioChannels is positive, and stereo is set only for
                                        // exactly two channels.
                                        code == "NetStream.Publish.Start" && !closed.get() && publishing.compareAndSet(false, true) -> {
                                            val metadata = mutableMapOf<String, Any?>(
                                                "width" to width,
                                                "height" to height,
                                                "framerate" to frameRate,
                                                "videocodecid" to 7,
                                                "videodatarate" to videoBitrate
                                            )
                                            if (audioChannels > 0) metadata.putAll(mapOf("audiocodecid" to 10, "audiosamplerate" to audioSampleRate, "stereo" to (audioChannels == 2)))
                                            val id = streamId
                                            val metadataBody = ByteArrayOutputStream()
                                            val metadataOutput = DataOutputStream(metadataBody)
                                            arrayOf("@setDataFrame", "onMetaData", metadata).forEach { metadataOutput.writeValue(it) }
                                            enqueue(ProgramStreamPacket(18, id, 0, metadataBody.toByteArray()))
                                            if (!closed.get()) onReady()
                                        }
                                        // An error-level status or any of the listed codes closes
                                        // the publisher and ends the read loop.
                                        status["level"] == "error" || code in setOf("NetStream.Publish.BadName", "NetConnection.Connect.Rejected", "NetStream.Unpublish.Success") -> {
                                            abort()
                                            return
                                        }
                                    }
                                }
                                "_error" -> {
                                    abort()
                                    return
                                }
                            }
                        }
                    }
                    // Acknowledge received bytes once the peer's window is used up.
                    val total = reader.bytesRead
                    if (total - acknowledged >= windowSize) {
                        enqueue(ProgramStreamPacket(3, 0, 0, Utils.intToBytes(total.toInt())))
                        acknowledged = total
                    }
                    break
                }
            }
        }
    }

    /** Writes queued packets to the server until the connection closes. */
    fun drainQueue(stream: DataOutputStream) {
        val sender = this
        try {
            while (!sender.closed.get()) {
                val packet = synchronized(sender.lock) {
                    while (sender.sendQueue.isEmpty() && !sender.closed.get()) {
                        (sender.lock as java.lang.Object).wait(1000L)
                    }
                    sender.sendQueue.pollFirst()?.also {
                        sender.bufferedBytes -= it.payload.size
                    }
                } ?: continue
                if (sender.closed.get()) break
                PacketWriter.write(stream, packet)
                stream.flush()
                sender.lastActivityNanos = System.nanoTime()
                // Fires once, for the first video packet whose second byte is 1
                if (sender.closed.get() || packet.type != 9 || packet.payload.getOrNull(1) != 1.toByte()) continue
                if (sender.connecting.compareAndSet(false, true)) sender.onError()
            }
        } catch (e: Exception) {
            // A write failure on a live connection closes it and reports closure through abort.
            if (!sender.closed.get()) sender.abort()
        }
    }

    /**
     * Returns true only to the caller that set closed. It closes the socket, clears the queue and
     * wakes the writer before shutting down both executors, which interrupts their running tasks.
     */
    fun disconnect(): Boolean {
        if (!closed.compareAndSet(false, true)) return false
        runCatching { socket?.close() }
        socket = null
        synchronized(lock) {
            sendQueue.clear()
            bufferedBytes = 0
            lock.notifyAll()
        }
        scheduler.shutdownNow()
        ioExecutor.shutdownNow()
        return true
    }
}
