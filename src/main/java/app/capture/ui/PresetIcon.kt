package app.capture.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.brariria.capturestudio.capture.FilterPreset

/** Icon and background color for a [FilterPreset]. */
internal data class PresetIcon(
    val preset: FilterPreset,
    val icon: ImageVector,
    val bgColor: Color
)
