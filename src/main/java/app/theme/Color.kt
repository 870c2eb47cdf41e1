package app.theme

import androidx.compose.ui.graphics.Color

// The app's colour tokens. Screens import them from here; each name keeps one meaning: blue for
// the accent, orange for highlights and selection, red for recording and errors, amber for
// warnings, green for success.

/** Buttons, links, active tabs and titles. */
val AccentColor = Color(0xFF007AFF)

/** Fill of the active segment in a tab switch. */
val element = AccentColor

/** Failed states (a failed download, a receive error). */
val ErrorColor = Color(0xFFFF3B30)

/** A selected chip in a chip row. */
val SelectedChipColor = Color(0xFFFF6B00)

/** Marks a profile feature that stands out, such as advertised 4K. */
val ProfileAccent = Color(0xFFFF6B00)

/** Thin outline around round badges drawn over the preview. */
val BorderColor = Color(0x33FFFFFF)

/** Brand colour of the recording panels: headings, selected rows. */
val BrandColor = Color(0xFF007AFF)

/** Controls (switches, sliders) and control-driven events. */
val ControlColor = Color(0xFF007AFF)

/** Saved clips and files. */
val SavedColor = Color(0xFF34C759)

val SuccessColor = Color(0xFF34C759)

val WarningColor = Color(0xFFFF9F0A)

/** Highlight events and the highlight buffer. */
val HighlightColor = Color(0xFFFF6B00)

/** Instant-replay clips. */
val ReplayColor = Color(0xFF5856D6)

val Primary = Color(0xFF007AFF)

val Accent = Color(0xFF007AFF)

val Highlight = Color(0xFFFF6B00)

val Success = Color(0xFF34C759)

val Warning = Color(0xFFFF9F0A)

/** Recording in progress, muted audio, destructive actions. */
val Danger = Color(0xFFFF3B30)

/** Favourite stars. */
val Favorite = Color(0xFFFFCC00)

/** Nothing running (no countdown, no link). */
val Idle = Color(0xFF71717A)

/** Fixed brand colours for screens that don't follow the colour scheme. */
object BrandColors {
    val Primary = Color(0xFF007AFF)
}

/** Single accent for panels drawn with fixed colours. */
object ThemeColors {
    val Accent = Color(0xFF007AFF)
    @get:JvmName("accentColor")
    val accent get() = Accent
}
