/*
 * Adapts one-argument callbacks by variant: 0 passes a bitmap to the capture engine, 1 handles a
 * key event for a text input and returns whether it was consumed, 2 sets external display enabled,
 * and 3 or any other value submits text. The single-argument constructor builds the display
 * toggle.
 */
package app.capture.support

import A.T0_2
import J0.y_2
import L.o0_2
import P0.u
import android.graphics.Bitmap
import android.view.KeyCharacterMap
import app.capture2.CaptureViewModel
import kotlin.jvm.internal.Ref
import m4.A4_2
import u0.b_2
import u0.c_2

class ViewModelFunctionAdapter(private val variant: Int, private val receiver: Any) : (Any?) -> Any? {

    constructor(viewModel: CaptureViewModel) : this(2, viewModel)

    override fun invoke(p1: Any?): Any? = when (variant) {
        0 -> { val bitmap = p1 as Bitmap; (receiver as CaptureViewModel).captureEngine.handleBitmap(bitmap) }
        1 -> {
            val event = (p1 as b_2).a
            val input = receiver as o0_2
            // Text typed by a key down, combined with a pending dead key if there is one
            var typed: P0.a_2? = null
            // Only key-down events with a printable character can produce typed text.
            if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                val deadKeys = input.i
                val unicodeChar = event.unicodeChar
                // A set high bit marks a dead key: its masked code is stored as pending and
                // nothing is typed yet.
                val codePoint: Int? = if ((0x80000000.toInt() and unicodeChar) != 0) {
                    deadKeys.a = unicodeChar and 0x7fffffff
                    null
                } else {
                    val pending = deadKeys.a
                    if (pending != null) {
                        deadKeys.a = null
                        // The pending dead key combines with this character; getDeadChar returns 0
                        // when they can't combine, and then the plain character is typed.
                        val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                        if (deadChar != 0) deadChar else unicodeChar
                    } else {
                        unicodeChar
                    }
                }
                if (codePoint != null) {
                    typed = P0.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                }
            }
            val undoManager = input.f
            val editable = input.d
            var handled = false
            // Typed text is applied only on an editable field; otherwise the event stays
            // unhandled.
            if (typed != null) {
                if (editable) {
                    input.a(T5.o_2.b(typed))
                    undoManager.a = null
                    handled = true
                }
            } else if (A4_2.a(c_2.b(event), 2)) {
                val command = input.j.e(event)
                if (command != 0) {
                    // Commands that change the text only run on an editable field
                    val editsText = when (command) {
                        in 1..17, in 26..43 -> false
                        in 18..25, in 44..48 -> true
                        else -> throw NullPointerException()
                    }
                    if (!editsText || editable) {
                        // The command action may clear this flag, so the event counts as handled
                        // only if the flag is still true afterwards.
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val action = T0_2(command, input, consumed)
                        val state = input.a.d()
                        val value = input.c
                        val selection = N.K_2(value, input.g, state, undoManager)
                        action.invoke(selection)
                        // The callback fires only when either compared field differs from the
                        // current value, so commands that change nothing send no update.
                        if (!y_2.a(selection.f, value.b) || selection.g != value.a) {
                            input.k.invoke(u.a(value, selection.g, selection.f, 4))
                        }
                        input.h?.f = true
                        handled = consumed.element
                    }
                }
            }
            // This is false for key-ups, typing on a non-editable field, command 0 and text edits
            // blocked by a read-only field.
            handled
        }
        2 -> { val enabled = p1 as Boolean; (receiver as CaptureViewModel).setExternalDisplayEnabled(enabled); Unit }
        3 -> { val text = p1 as String; (receiver as CaptureViewModel).submitText(text); Unit }
        else -> { val text = p1 as String; (receiver as CaptureViewModel).submitText(text); Unit }
    }
}
