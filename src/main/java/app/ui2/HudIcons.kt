package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Link
import androidx.compose.ui.graphics.vector.ImageVector

/** The director (Studio) desk: several sources laid out in one picture. */
val directorIcon: ImageVector get() = Icons.Filled.Dashboard

/** BraririaLink pairing and screen share. */
val linkIcon: ImageVector get() = Icons.Filled.Link
