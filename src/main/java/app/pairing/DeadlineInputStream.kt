/*
 * Wraps an InputStream so that reads fail once a fixed window, started by the first byte received,
 * has run out. Before each read the caller's callback gets the time left, and after a read that
 * returns data the window is started if it has not started yet.
 */
package app.pairing

import java.io.InputStream
import java.net.SocketTimeoutException

/** Once a packet has started, the rest of it must arrive within [timeoutMillis]. */
internal class DeadlineInputStream(
    private val source: InputStream,
    private val deadlineCallback: (Int) -> Unit,
) : InputStream() {
    private val clock: () -> Long = { System.nanoTime() }
    private val timeoutMillis = 12_000
    /**
     * Zero means no byte has arrived yet; once set, nothing in this class clears it.
     */
    private var deadlineNanos = 0L

    override fun read(): Int {
        reportRemaining()
        val value = source.read()
        if (value >= 0) armDeadline()
        return value
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        reportRemaining()
        val read = source.read(buffer, offset, length)
        if (read > 0) armDeadline()
        return read
    }

    /** Passes the remaining time in whole milliseconds, or 0 while no packet has started. */
    private fun reportRemaining() {
        if (deadlineNanos == 0L) {
            deadlineCallback(0)
            return
        }
        val remainingNanos = deadlineNanos - clock.invoke()
        if (remainingNanos <= 0L) {
            throw SocketTimeoutException("Orbis Relay packet completion deadline exceeded")
        }
        // Rounds up, so 2_500_000 ns left reports 3 ms and exactly 1_000_000 ns reports 1; a
        // positive remainder never reports 0.
        val millis = (remainingNanos / 1_000_000L + if (remainingNanos % 1_000_000L != 0L) 1L else 0L)
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()
        deadlineCallback(millis)
    }

    private fun armDeadline() {
        if (deadlineNanos == 0L) deadlineNanos = clock.invoke() + timeoutMillis * 1_000_000L
    }

    override fun close() = source.close()
}
