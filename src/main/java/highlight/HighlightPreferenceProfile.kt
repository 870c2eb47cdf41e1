/*
 * Preference profile compared by value: equality, hash and text use only v and the reasons map.
 * DEFAULT holds an empty map at v 1.
 */
package highlight

class HighlightPreferenceProfile(
    val reasons: Map<String, Any>,
    val v: Int
) {
    companion object {
        val DEFAULT = HighlightPreferenceProfile(emptyMap(), 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightPreferenceProfile) return false
        if (v != other.v) return false
        // Map equality compares entries, not insertion order, and each value is compared by its
        // own equals.
        if (reasons != other.reasons) return false
        return true
    }

    override fun hashCode(): Int {
        var result = v
        result = 31 * result + reasons.hashCode()
        return result
    }

    override fun toString(): String {
        return "HighlightPreferenceProfile(v=$v, reasons=$reasons)"
    }
}
