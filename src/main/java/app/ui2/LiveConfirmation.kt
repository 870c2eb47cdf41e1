/*
 * Value holder for an address, a key and a generation number, with equality, hashing and text form
 * built from all three fields. Two instances are equal only when all three match, and equal
 * instances give the same hash.
 */
package app.ui2

class LiveConfirmation constructor(
    val address: String,
    val key: String,
    val generation: Long
) {
    /**
     * Fields are compared in the order address, key, generation, and the first mismatch returns
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveConfirmation) return false
        if (address != other.address) return false
        if (key != other.key) return false
        return generation == other.generation
    }

    /**
     * Combines the fields with the multiplier 31: if the address hash is 1 and the key hash is 2,
     * c is (1*31+2)*31 = 1023, and generation 5 adds its Long hash 5 to give 1028.
     */
    override fun hashCode(): Int {
        val c: Int = (address.hashCode() * 31 + key.hashCode()) * 31

        return java.lang.Long.hashCode(generation) + c
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("LiveConfirmation(address=")
        builder.append(address)
        builder.append(", key=")
        builder.append(key)
        builder.append(", generation=")
        builder.append(generation)
        builder.append(")")
        return builder.toString()
    }
}
