package app.theme

import androidx.compose.ui.unit.dp

/** Corner radii of the capture HUD. */
object HudDimens {
    val PanelCorner = 12.dp
    val ActionCorner = 8.dp
}
