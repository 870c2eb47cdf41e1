/*
 * Defines the base for a color space with a non-empty name, an id in -1..63 and a model value,
 * while subclasses supply per-component ranges and conversions. Equality and hashing use those
 * three fields.
 */
package app.colorspace

abstract class ColorSpace2(
    val name: String,
    val id: Int,
    val model: Long,
) {
    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null and must contain at least 1 character" }
        // Both bounds are inclusive, so -1 and 63 pass and 64 throws IllegalArgumentException.
        require(id in -1..63) { "The id must be between -1 and 63" }
    }

    open fun isHdr() = false

    abstract fun minimum(component: Int): Float

    abstract fun maximum(component: Int): Float

    abstract fun toCineon(red: Float, green: Float, blue: Float, alpha: Float, space: ColorSpace2): Long

    abstract fun toPackedRgb(red: Float, green: Float, blue: Float): Long

    abstract fun toFloat(red: Float, green: Float, blue: Float): Float

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means two different subclasses never compare equal, even when name,
        // id and model match.
        if (other !is ColorSpace2 || javaClass != other.javaClass) return false
        if (id != other.id) return false
        if (name != other.name) return false
        return model.sameLong(other.model)
    }

    override fun hashCode(): Int =
        (name.hashCode() * 31 + model.hashCode()) * 31 + id

    final override fun toString(): String =
        "$name (id=$id, model=${model.modelName()})"
}
