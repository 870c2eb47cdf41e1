/*
 * Typed packet with flags, presentation time, sequence and payload; withSequence copies it with a
 * new sequence.
 */
package app.pairing

data class Packet(
    val kind: PacketType,
    val flags: Int = 0,
    val presentationTimeUs: Long = 0L,
    val sequence: Long = 0L,
    val payload: ByteArray = ByteArray(0),
) {
    fun withSequence(sequenceNumber: Long) = copy(sequence = sequenceNumber)
}
