package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture.QualityLevel
import app.theme.HudDimens
import app.theme.StatusBarColor

/**
 * Colours, sizes and text styles of the capture HUD, drawn over the preview on its dark panel
 * (StatusBarColor.PanelBackground), so text is light whatever the app's colour scheme.
 */
object ThemeTokens {
    val accent = StatusBarColor.Accent
    val highlight = StatusBarColor.Highlight
    val recording = StatusBarColor.Recording
    val warning = StatusBarColor.Warning
    val positive = StatusBarColor.Success
    val replay = Color(0xFF5856D6)
    val textPrimary = Color.White
    val textSecondary = Color(0xB3FFFFFF)
    val divider = Color(0x1FFFFFFF)

    val panelCorner = HudDimens.PanelCorner
    val buttonCorner = HudDimens.ActionCorner
    val panelWidth = 248.dp
    val buttonMinHeight = 52.dp
    val buttonIconSize = 20.dp
    val badgeSize = 10.dp
    val dotSize = 6.dp
    val SpacingDefault = 8.dp
    val SpacingHuge = 24.dp

    val titleStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val labelStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium)
    val captionStyle = TextStyle(fontSize = 10.sp)

    /** Digits of equal width, so counters and clocks don't jitter as they change. */
    fun withTabularNumbers(style: TextStyle, tabular: Boolean): TextStyle =
        if (tabular) style.merge(TextStyle(fontFeatureSettings = "tnum")) else style

    /** Green when the signal is excellent or good, amber when fair, red when poor. */
    fun signalColor(quality: QualityLevel): Color = when (quality) {
        QualityLevel.EXCELLENT, QualityLevel.GOOD -> positive
        QualityLevel.FAIR -> warning
        QualityLevel.POOR -> recording
    }
}
