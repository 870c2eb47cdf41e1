/*
 * Immutable text value with a selection and an optional composition. Each range is a Long whose
 * upper 32 bits hold the start and lower 32 bits the end. The init block brings both ranges within
 * the text's length. Every constructor and copy goes through it, so each instance holds in-range
 * offsets.
 */
package app.editing

import app.capture.ui2.n4
import m4.b4_2

class TextFieldValue(
    val text: J0.f_2,
    selection: Long,
    composition: J0.y_2? = null,
) {
    val selection: Long
    val composition: J0.y_2?

    // Selection and composition are clamped into the bounds of the text
    init {
        val length = text.w.length
        val start = (selection shr 32).toInt()
        val coercedStart = b4_2.f(start, 0, length)
        // Example: a selection of (2 shl 32) or 9 on a five-character text gives start 2 and end
        // 9, so the end is brought down to 5.
        val end = (selection and 0xffffffffL).toInt()
        val coercedEnd = b4_2.f(end, 0, length)
        // n4.a is called only when a bound moved; otherwise the original Long is reused.
        this.selection = if (coercedStart != start || coercedEnd != end) n4.a(coercedStart, coercedEnd) else selection
        if (composition != null) {
            val compositionLength = text.w.length
            val range = composition.a
            val rangeStart = (range shr 32).toInt()
            val coercedRangeStart = b4_2.f(rangeStart, 0, compositionLength)
            val rangeEnd = (range and 0xffffffffL).toInt()
            val coercedRangeEnd = b4_2.f(rangeEnd, 0, compositionLength)
            val coercedRange = if (coercedRangeStart != rangeStart || coercedRangeEnd != rangeEnd) n4.a(coercedRangeStart, coercedRangeEnd) else range
            this.composition = J0.y_2(coercedRange)
        } else {
            this.composition = null
        }
    }

    /**
     * Wraps a plain string with J0.f_2(6, text, null) and sets no composition.
     */
    constructor(text: String = "", selection: Long = J0.y_2.b) : this(J0.f_2(6, text, null), selection, null)

    fun copy(
        text: J0.f_2 = this.text,
        selection: Long = this.selection,
        composition: J0.y_2? = this.composition,
    ): TextFieldValue {
        return TextFieldValue(text, selection, composition)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TextFieldValue) {
            return false
        }
        return this.selection == other.selection && this.composition == other.composition && this.text == other.text
    }

    override fun hashCode(): Int {
        val result = (text.hashCode() * 31 + selection.hashCode()) * 31
        // Only the composition's packed range feeds the hash, with 0 when there is no composition.
        return result + (composition?.a?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TextFieldValue(text='" + text + "', selection=" + J0.y_2.g(selection) + ", composition=" + composition + ")"
    }

    companion object {
        private val sharedInstance: X3.x_2 = d0.n_2.a
    }
}
