/*
 * Draws one of two icon variants chosen by sectionIdx. Index 0 shows a 30dp cast icon tinted
 * highlight or accent; every other index shows a half-transparent 16dp badge icon. selectedFile
 * picks the tint in the first case and whether a corner dot appears in the second.
 */
package app.capture.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.StatusBarColor
import app.capture.ui2.BadgeIconHolder
import app.capture.ui2.CastIconHolder

internal class BannerContent(
    private val sectionIdx: Int,
    private val selectedFile: Boolean
) : @Composable () -> Unit {

    @Composable
    public override fun invoke() { when (sectionIdx) {
        // Only exactly 0 reaches this branch, so negative indices also get the badge.
        0 -> {
            Icon(
                CastIconHolder.getCastIcon(),
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = if (selectedFile) StatusBarColor.highlight else StatusBarColor.accent
            )
        }
        else -> {
            Box {
                Icon(
                    BadgeIconHolder.getBadgeIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White.copy(alpha = 0.5f)
                )
                // The dot comes after the icon inside the Box, so it draws on top of it. The 2dp
                // right and 2dp upward offset pushes it partly past the icon's corner.
                if (selectedFile) {
                    // Small red dot in the top-end corner of the icon
                    Box(
                        Modifier
                            .size(7.dp)
                            .align(Alignment.TopEnd)
                            .offset(2.dp, (-2).dp)
                            .background(Color(0xFFFF3B30), CircleShape)
                    )
                }
            }
        }
        } }
    }
