/*
 * Holds the icon, label and tone of one HUD cell, and its toString prints them under the name
 * HudCellVisual.
 */
package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class HudCell(val icon: ImageVector, val label: String, val tone: Color) {
    override fun toString(): String {
        return "HudCellVisual(icon=" + icon + ", label=" + label +
               ", tone=" + tone + ")"
    }
}
