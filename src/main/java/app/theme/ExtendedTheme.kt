package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** Status colours that the Material colour scheme has no slot for, paired with their text colour. */
class ExtendedColors(
    val successContainer: Color,
    val onSuccessContainer: Color,
    val infoContainer: Color,
    val onInfoContainer: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
)

object ExtendedTheme {
    private val light = ExtendedColors(
        successContainer = Color(0xFFC8E6C9),
        onSuccessContainer = Color(0xFF1B5E20),
        infoContainer = Color(0xFFBBDEFB),
        onInfoContainer = Color(0xFF0D47A1),
        warningContainer = Color(0xFFFFE0B2),
        onWarningContainer = Color(0xFF7A3E00),
    )
    private val dark = ExtendedColors(
        successContainer = Color(0xFF1B5E20),
        onSuccessContainer = Color(0xFFC8E6C9),
        infoContainer = Color(0xFF0D47A1),
        onInfoContainer = Color(0xFFBBDEFB),
        warningContainer = Color(0xFF7A3E00),
        onWarningContainer = Color(0xFFFFE0B2),
    )

    /** Follows the current colour scheme: the dark set on a dark surface, else the light set. */
    val colors: ExtendedColors
        @Composable
        @ReadOnlyComposable
        get() = if (MaterialTheme.colorScheme.surface.luminance() < 0.5f) dark else light
}
