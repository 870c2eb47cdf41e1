/*
 * Click handler whose two state holders change meaning with kind. For kind 0 and any other kind
 * they are the fullscreen nudge and fullscreen flags; for kind 1 they are a text input and the
 * list it feeds.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture.fonts.PublicApiChecker

class FullscreenNudgeAction(
    val showFullscreenNudge: MutableState<Any?>,
    val isFullscreen: MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // A visible nudge is dismissed by the first click, and fullscreen is entered only
                // once the nudge is hidden.
                if (showFullscreenNudge.value as Boolean) {
                    showFullscreenNudge.value = false
                } else {
                    isFullscreen.value = true
                }
            }
            1 -> {
                // Appends the trimmed text to the list and clears the input
                if (!(showFullscreenNudge.value as String).isBlank()) {
                    isFullscreen.value = (isFullscreen.value as List<*>) +
                        (showFullscreenNudge.value as String).trim()
                    showFullscreenNudge.value = ""
                }
            }
            else -> {
                PublicApiChecker.defaultFontFamily
                showFullscreenNudge.value = false
                isFullscreen.value = true
            }
        }
    }
}
