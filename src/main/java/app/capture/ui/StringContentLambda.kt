/*
 * Adapts one of four text composables into a (Composer, Int) content lambda. kind picks the
 * composable, and text is passed to it unchanged.
 */
package app.capture.ui

import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.SectionHeader
import app.capture.ui2.showStatusBadge
import app.capture.ui2.showText
import app.onboarding.ScreenTitleLabel

/**
 * Lambda wrapper for composable content that takes a String text parameter.
 */
internal class StringContentLambda(
    private val text: String,
    private val changed: Int,
    private val kind: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Int, Unit> {

    override fun invoke(p1: androidx.compose.runtime.Composer, p2: Int) {
        when (kind) {
            // The incoming p2 is ignored. The flags passed on are changed with its lowest bit set,
            // run through updateChangedFlags.
            0 -> showText(text, p1, updateChangedFlags(changed or 1))
            1 -> SectionHeader(text, p1, updateChangedFlags(changed or 1))
            2 -> showStatusBadge(text, p1, updateChangedFlags(changed or 1))
            else -> ScreenTitleLabel(text, p1, updateChangedFlags(changed or 1))
        }
    }
}
