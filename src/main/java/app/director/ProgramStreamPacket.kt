/*
 * One message waiting in the publisher's send queue: a type, a timestamp, a time offset and the
 * raw payload bytes.
 */
package app.director

class ProgramStreamPacket(
    val type: Int,
    val timestamp: Int,
    val timeOffset: Long,
    val payload: ByteArray
) {
    /**
     * Compares payload contents, so equal bytes in different arrays count as equal packets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgramStreamPacket) return false

        if (type != other.type) return false
        if (timestamp != other.timestamp) return false
        if (timeOffset != other.timeOffset) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + timestamp
        result = 31 * result + timeOffset.hashCode()
        result = 31 * result + payload.contentHashCode()
        return result
    }

    /**
     * Prints a fixed label and never the payload bytes.
     */
    override fun toString(): String = "Program stream packet"
}
