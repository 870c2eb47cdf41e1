package app.pairing

/**
 * What became of a packet handed to a send queue.
 */
enum class EnqueueResult {
    ENQUEUED,
    DROPPED,
    REQUEST_KEY_FRAME,
    CLOSED,
}
