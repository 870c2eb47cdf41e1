package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Colours of the capture HUD and its status bar: one per state shown there (recording, warning,
 * success, inactive), the accent and highlight, and the translucent panel they sit on.
 */
object StatusBarColor {
    val Accent = Color(0xFF007AFF)
    val Highlight = Color(0xFFFF6B00)
    val Recording = Color(0xFFFF3B30)
    val Warning = Color(0xFFFF9F0A)
    val Success = Color(0xFF34C759)
    val Inactive = Color(0xFF71717A)

    /** The HUD panel; its alpha is the most a panel may show. */
    val PanelBackground = Color(0xE6141414)
    val PanelBorder = Color(0x1FFFFFFF)

    @get:JvmName("accentColor")
    val accent get() = Accent
    @get:JvmName("highlightColor")
    val highlight get() = Highlight
    @get:JvmName("warningColor")
    val warning get() = Warning
    val critical get() = Recording
    val successColor get() = Success
    val failureColor get() = Recording

    /** The colour given to the system bars (under light icons) and to controls that match them. */
    val color get() = Accent

    fun toArgb(): Int = color.toArgb()
}
