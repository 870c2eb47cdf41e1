package app.lut

/**
 * A 3D colour table of size³ RGB triples (red fastest, then green, then blue) over the domain
 * domainMinimum..domainMaximum; gamma is the look's strength-scaled gamma.
 */
data class ColorLut3D(
    val size: Int,
    val domainMinimum: LutDomain,
    val domainMaximum: LutDomain,
    val table: FloatArray,
    val gamma: Float,
) {
    companion object {
        /** The 8 magic bytes that open the canonical binary form of a table. */
        @JvmField
        val BYTES = byteArrayOf(74, 68, 76, 85, 84, 49, 0, 0)

        @JvmField
        val sharedBytes = BYTES
    }
}
