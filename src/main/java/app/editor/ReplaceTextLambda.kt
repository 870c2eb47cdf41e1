package app.editor

/**
 * Inserts the given text in place of the current selection.
 */
class ReplaceTextLambda(
    @JvmField val readOnly: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val state: L.B0_2,
    receiver: H0.i_2,
    @JvmField val value: P0.u,
) : (J0.f_2) -> Boolean {

    override fun invoke(text: J0.f_2): Boolean {
        // A read-only or disabled field inserts nothing and returns false.
        if (!readOnly && enabled) {
            val state = this.state
            val session = state.e
            val onValueChange = state.t
            if (session != null) {
                val newValue = state.d.q(listOf<P0.j_2>(P0.k(), P0.a_2(text, 1)))
                session.a(null, newValue)
                onValueChange.invoke(newValue)
            } else {
                // no input session: splice the text into the current value directly
                val currentValue = value
                val currentText = currentValue.a.w
                val selection = currentValue.b
                // The start is held in the high 32 bits and the end in the low 32. For example,
                // 0x0000000200000005 gives start 2 and end 5.
                val selectionStart = minOf((selection shr 32).toInt(), (selection and 0xFFFFFFFFL).toInt())
                val selectionEnd = maxOf((selection shr 32).toInt(), (selection and 0xFFFFFFFFL).toInt())
                // The range is ordered above, so an end before the start never reaches the splice.
                if (selectionEnd < selectionStart) {
                    throw IndexOutOfBoundsException("End index ($selectionEnd) is less than start index ($selectionStart).")
                }
                val result = StringBuilder()
                result.append(currentText, 0, selectionStart)
                result.append(text)
                result.append(currentText, selectionEnd, currentText.length)
                val newText = result.toString()
                // The cursor lands after the inserted text: inserting 3 characters at start 2 puts
                // it at 5.
                val cursorPosition = text.w.length + selectionStart
                val cursor = l4.n4.a(cursorPosition, cursorPosition)
                onValueChange.invoke(P0.u(newText, cursor))
            }
            return true
        }
        return false
    }
}
