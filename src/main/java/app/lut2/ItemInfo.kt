package app.lut2

/**
 * One look of the LUT library: its id, category and access tier ("free" or "pro"), the string key
 * of its name, its title and description, the default strength, the colours of its gradient
 * swatch, its thumbnail asset, and the SHA-256 and file name of its canonical LUT asset.
 */
data class ItemInfo(
    val id: String,
    val category: String,
    val tier: String,
    val name: String,
    val title: String,
    val description: String,
    val defaultStrength: Float,
    val colors: List<String>,
    val thumbnail: String,
    val sha256: String,
    val fileName: String,
) {
    /** The id as the preset chips and the saved recent list name it. */
    val code: String get() = id

    /** The access tier as the enhancement panel names it. */
    val plan: String get() = tier
}
