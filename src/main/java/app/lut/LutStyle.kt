/*
 * Bundles a lookup-table image, its sizes, domain bounds and strength with portrait settings;
 * extra processing is needed when smoothing is above zero or any adjustment is set.
 */
package app.lut

data class LutStyle(
    val pixels: ByteArray,
    val width: Int,
    val height: Int,
    val dimension: Int,
    val tiles: Int,
    val minimum: LutDomain,
    val maximum: LutDomain,
    val strength: Float,
    val skinSmoothingAmount: Float,
    val adjustments: PortraitAdjustments
) {
    fun needsProcessing(): Boolean = skinSmoothingAmount > 0f || adjustments.hasAdjustments()

    /**
     * Prints the pixel bytes themselves, where the generated data-class version would print only
     * an array reference.
     */
    override fun toString(): String =
        "Style(pixels=${pixels.contentToString()}, width=$width, height=$height, dimension=$dimension, " +
            "tiles=$tiles, minimum=$minimum, maximum=$maximum, strength=$strength, " +
            "skinSmoothingAmount=$skinSmoothingAmount, adjustments=$adjustments)"
}
