package app.pairing

/** Sequence numbers of the packets sent on one secure (v2) connection: 1, 2, ... up to 2^32 - 1. */
class OutgoingSequence {
    private var last = 0L

    @Synchronized
    fun next(): Long {
        check(last < 0xffff_ffffL) { "Protocol 2 sequence exhausted" }
        last += 1
        return last
    }
}
