/*
 * Edit command that hands its text to buffer.j over the range starting at compositionStart, or at
 * selectionStart when compositionStart is -1. If the text is not empty, it marks the written span
 * with buffer.k. It then computes one cursor offset from newCursorPosition and the text's length,
 * and passes that offset as both arguments of buffer.l.
 */
package app.editing

import m4.b4_2

class SetComposingTextCommand(
    text: String,
    val newCursorPosition: Int,
) : EditCommand {
    val text = J0.f_2(6, text, null)

    override fun applyTo(buffer: K2.g_2) {
        val compositionStart = buffer.z
        if (compositionStart != -1) {
            buffer.j(compositionStart, buffer.B, this.text.w)
            if (this.text.w.length > 0) {
                buffer.k(compositionStart, this.text.w.length + compositionStart)
            }
        } else {
            val selectionStart = buffer.x
            buffer.j(selectionStart, buffer.y, this.text.w)
            if (this.text.w.length > 0) {
                buffer.k(selectionStart, this.text.w.length + selectionStart)
            }
        }
        val start = buffer.x
        val end = buffer.y
        var cursor: Int
        // The cursor is based on end only when start equals end; otherwise the base is -1.
        if (start == end) {
            cursor = end
        } else {
            cursor = -1
        }
        val position = this.newCursorPosition
        // Worked example with start and end both at 5 and text "abc": newCursorPosition 1 gives 5,
        // 2 gives 6, 0 gives 2, and -1 gives 1.
        if (position > 0) {
            cursor += position - 1
        } else {
            cursor += position - this.text.w.length
        }
        val coerced = b4_2.f(cursor, 0, (buffer.C as K2.f_2).f())
        buffer.l(coerced, coerced)
    }

    /**
     * Equality and hashCode both use only text.w and newCursorPosition, so they agree with each
     * other.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is SetComposingTextCommand) {
            return false
        }
        if (this.text.w != obj.text.w) {
            return false
        }
        return this.newCursorPosition == obj.newCursorPosition
    }

    override fun hashCode(): Int {
        return Integer.hashCode(this.newCursorPosition) + (this.text.w.hashCode() * 31)
    }

    override fun toString(): String {
        return "SetComposingTextCommand(text='" + this.text.w + "', newCursorPosition=" + this.newCursorPosition + ')'
    }
}
