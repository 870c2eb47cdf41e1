package app.appearance

import androidx.compose.ui.graphics.Color

// Shared accent tokens of the capture screens, read by the HUD, overlays and toolbar tabs.

/** Accent for indicators, level bars and active icons. */
val AccentColor = Color(0xFF00E5FF)

/** Fill of the active segment in a tab switch; its label is drawn in near-black over it. */
val element = AccentColor

/** Thin outline of translucent badges over the preview. */
val BorderColor = Color.White.copy(alpha = 0.2f)
