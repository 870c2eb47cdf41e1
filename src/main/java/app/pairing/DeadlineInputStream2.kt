/*
 * Wraps an InputStream so every non-empty read runs under one absolute deadline. Before each read
 * it works out the time left from the injected clock and passes it to soTimeoutSetter in
 * milliseconds, so later reads cannot extend the total wait. Once the deadline passes, reads throw
 * SocketTimeoutException.
 */
package app.pairing

import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException

class DeadlineInputStream(
    private val source: InputStream,
    private val deadlineNanos: Long,
    private val soTimeoutSetter: (Int) -> Unit,
    private val clock: () -> Long = System::nanoTime,
) : InputStream() {

    @Throws(IOException::class)
    override fun read(): Int {
        updateSoTimeout()
        return source.read()
    }

    @Throws(SocketTimeoutException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // Zero-length reads return at once, even past the deadline.
        if (length == 0) return 0
        updateSoTimeout()
        return source.read(buffer, offset, length)
    }

    @Throws(IOException::class)
    override fun close() {
        source.close()
    }

    @Throws(SocketTimeoutException::class)
    private fun updateSoTimeout() {
        // Rounding up keeps the timeout at least 1 ms, so 1 ns left gives 1, not 0, which
        // Socket.setSoTimeout would treat as no timeout.
        val remainingNanos = deadlineNanos - clock()
        if (remainingNanos <= 0L) {
            throw SocketTimeoutException("Acme Relay absolute read deadline exceeded")
        }
        // Round the remaining time up to whole milliseconds.
        val roundedMillis = remainingNanos / 1_000_000L + if (remainingNanos % 1_000_000L == 0L) 0L else 1L
        // Clamps to Int.MAX_VALUE because the setter takes an Int.
        val boundedMillis = minOf(roundedMillis, Int.MAX_VALUE.toLong()).toInt()
        soTimeoutSetter(boundedMillis)
    }
}
