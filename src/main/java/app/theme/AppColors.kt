package app.theme

import androidx.compose.ui.graphics.Color

/** Colours of results and choices: positive, negative, neutral, and the accent family. */
object AppColors {
    val primary = Color(0xFF007AFF)
    val accent = Color(0xFF007AFF)
    val highlight = Color(0xFFFF6B00)
    val surface = Color(0xFF1C1C1E)
    val positive = Color(0xFF34C759)
    val negative = Color(0xFFFF3B30)
    val warning = Color(0xFFFF9F0A)

    fun positive(): Color = positive

    fun negative(): Color = negative

    fun neutral(): Color = Color(0xFF71717A)
}
