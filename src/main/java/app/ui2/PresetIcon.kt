/*
 * Pairs a filter preset with its icon and background colour for display.
 */
package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.brariria.capturestudio.capture.FilterPreset

data class PresetIcon(val preset: FilterPreset, val icon: ImageVector, val bgColor: Color)
