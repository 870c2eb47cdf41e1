package app.appearance

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Tune
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.AccentColor

/**
 * Fixed colors and icons of the capture screens: accent, status levels, separators and the
 * image-adjustment icons. The status colors go from good (green) over warning (amber) to
 * critical (red).
 */
object ColorDefaults {
    val accent: Color = AccentColor
    @get:JvmName("getAccentAlias")
    val Accent: Color = accent
    val activeColor: Color = accent
    val primary: Color = Color(0xFF2979FF)
    val content: Color = Color.White

    val success: Color = Color(0xFF22C55E)
    @get:JvmName("getSuccessAlias")
    val Success: Color = success
    val good: Color = success
    val warning: Color = Color(0xFFFF9F0A)
    val warningColor: Color = warning
    val Error: Color = Color(0xFFEF4444)
    val criticalColor: Color = Color(0xFFFF3B30)
    val neutral: Color = Color(0xFF71717A)
    val secondStatusColor: Color = success
    val thirdStatusColor: Color = Color(0xFF38BDF8)

    val SEPARATOR_COLOR: Color = Color.White.copy(alpha = 0.12f)

    val headerIcon: ImageVector get() = Icons.Filled.Tune
    val brightnessIcon: ImageVector get() = Icons.Filled.Brightness6
    val contrastIcon: ImageVector get() = Icons.Filled.Contrast
    val saturationIcon: ImageVector get() = Icons.Filled.Palette
}
