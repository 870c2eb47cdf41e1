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
    /**
     * Trilinear sample of the table at (red, green, blue), given in the table's domain; values
     * outside it are clamped to its edges. The result goes to out[0..2].
     */
    fun sampleRgb(out: FloatArray, red: Float, green: Float, blue: Float) {
        val last = size - 1
        fun position(value: Float, minimum: Float, maximum: Float): Float =
            (((value - minimum) / (maximum - minimum)).coerceIn(0f, 1f)) * last
        val pr = position(red, domainMinimum.red, domainMaximum.red)
        val pg = position(green, domainMinimum.green, domainMaximum.green)
        val pb = position(blue, domainMinimum.blue, domainMaximum.blue)
        val r0 = pr.toInt().coerceAtMost(last); val r1 = minOf(r0 + 1, last); val fr = pr - r0
        val g0 = pg.toInt().coerceAtMost(last); val g1 = minOf(g0 + 1, last); val fg = pg - g0
        val b0 = pb.toInt().coerceAtMost(last); val b1 = minOf(b0 + 1, last); val fb = pb - b0
        for (c in 0 until 3) {
            fun at(r: Int, g: Int, b: Int) = table[((b * size + g) * size + r) * 3 + c]
            val c00 = at(r0, g0, b0) + (at(r1, g0, b0) - at(r0, g0, b0)) * fr
            val c10 = at(r0, g1, b0) + (at(r1, g1, b0) - at(r0, g1, b0)) * fr
            val c01 = at(r0, g0, b1) + (at(r1, g0, b1) - at(r0, g0, b1)) * fr
            val c11 = at(r0, g1, b1) + (at(r1, g1, b1) - at(r0, g1, b1)) * fr
            val c0 = c00 + (c10 - c00) * fg
            val c1 = c01 + (c11 - c01) * fg
            out[c] = c0 + (c1 - c0) * fb
        }
    }

    companion object {
        /** The largest canonical table: the 36-byte header plus 64³ RGB float triples. */
        const val MAX_CUBE_SIZE = 36 + 64 * 64 * 64 * 12

        /** The 8 magic bytes that open the canonical binary form of a table. */
        @JvmField
        val BYTES = byteArrayOf(74, 68, 76, 85, 84, 49, 0, 0)

        @JvmField
        val sharedBytes = BYTES
    }
}
