/*
 * Shows a one-line status banner whose icon and tint are picked by scanning the message for
 * failure or success keywords, falling back to an info icon and cyan tint. The banner fades and
 * slides vertically in and out, with both transitions passed through SheetComposables.adjustEnter
 * and adjustExit.
 */
package app.ui3

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.appearance.ColorDefaults
import app.ui.dialog.SheetComposables
import app.ui.errorIcon
import app.ui.infoIcon
import app.ui.successIcon

@Composable
fun showStatusDialog(message: String, onDismiss: () -> Unit, dialogModifier: Modifier) {
    // Error keywords are checked before success ones, so a message containing both fail and saved
    // is styled as an error. English keywords ignore case; the CJK ones must match exactly.
    val isError = message.contains("失败") || message.contains("fail", ignoreCase = true) || message.contains("error", ignoreCase = true) || message.contains("失敗")
    val isSuccess = message.contains("已保存") || message.contains("已停止") || message.contains("已开始") || message.contains("saved", ignoreCase = true) || message.contains("started", ignoreCase = true) || message.contains("stopped", ignoreCase = true) || message.contains("保存済") || message.contains("開始")
    val vectorPainter = if (isError) errorIcon() else if (isSuccess) successIcon() else infoIcon()
    val colorVal = if (isError) ColorDefaults.Error else if (isSuccess) ColorDefaults.Success else Color(0xFF00E5FF)
    val styleIntensity = fadeIn()
    // Offset of minus half the height: a 40 px tall banner starts 20 px above its resting place.
    // remember keeps the same lambda across recompositions.
    val blurRadius = remember { { fullHeight: Int -> -fullHeight / 2 } }
    val enter = SheetComposables.adjustEnter(styleIntensity + slideInVertically(initialOffsetY = blurRadius))
    val weight = fadeOut()
    // Mirrors the enter offset, so the banner leaves upward by half its height.
    val glowRadius = remember { { fullHeight: Int -> -fullHeight / 2 } }
    val exit = SheetComposables.adjustExit(weight + slideOutVertically(targetOffsetY = glowRadius))
    AnimatedVisibility(
        visible = true,
        modifier = dialogModifier,
        enter = enter,
        exit = exit,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(imageVector = vectorPainter, contentDescription = null, tint = colorVal)
                Text(text = message, color = colorVal)
            }
        }
    )
}
