/*
 * Click handler that sets a shared Boolean state by kind. Kind 0 flips it; kinds 1 to 4, 7, 10 and
 * 11 set it false; kinds 5, 6, 8, 9, 12 and any other kind set it true. Kinds 3 to 9 also read
 * PublicApiChecker.defaultFontFamily before writing.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture.fonts.PublicApiChecker

class ToggleStateAction(val state: MutableState<Boolean>, val kind: Int) : () -> Unit {
    override fun invoke() {
        val s = state
        when (kind) {
            0 -> { s.value = !s.value }   // expanded toggle
            1 -> { s.value = false }
            2 -> { s.value = false }
            3 -> { PublicApiChecker.defaultFontFamily; s.value = false }
            4 -> { PublicApiChecker.defaultFontFamily; s.value = false }
            5 -> { PublicApiChecker.defaultFontFamily; s.value = true }
            6 -> { PublicApiChecker.defaultFontFamily; s.value = true }
            7 -> { PublicApiChecker.defaultFontFamily; s.value = false }
            8 -> { PublicApiChecker.defaultFontFamily; s.value = true }
            9 -> { PublicApiChecker.defaultFontFamily; s.value = true }
            10 -> { s.value = false }
            11 -> { s.value = false }
            12 -> { s.value = true }
            else -> { s.value = true }
        }
    }
}
