package app.pairing

/**
 * kind 1 is a sender's writer loop: it writes queued packets until the queue is closed and drained
 * or a write fails. Any other kind waits for that loop to write the last packet, then closes the
 * sender.
 */
class LinkWriterTask(private val sender: LinkSender, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            try {
                while (true) {
                    val packet = sender.frameQueue.take() ?: break
                    sender.frameWriter.writeTo(packet)
                    sender.markFirstVideoFrame(packet)
                }
            } catch (e: Exception) {
                // A failed write or an interrupt ends the connection.
            } finally {
                sender.markClosing()
                runCatching { sender.socket.close() }
            }
        } else {
            // The writer's own thread is not joined from itself.
            val writer = sender.writerThread
            if (writer != null && writer !== Thread.currentThread()) writer.join(1_000)
            sender.close()
        }
    }
}
