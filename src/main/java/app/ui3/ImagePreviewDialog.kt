/*
 * Shows a bitmap preview that fades and scales in from 0.8 and out to 0.8. Tap and long-press
 * handlers go to PreviewContent, and onDismiss goes to DelayedFlagReset.
 */
package app.ui3

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.dialog.SheetComposables

object ImagePreviewDialog {
    @Composable
    fun ShowImagePreview(
        bitmap: Bitmap?,
        typeLabel: String,
        onTap: () -> Unit,
        onLongPress: () -> Unit,
        onDismiss: () -> Unit,
        modifier: Modifier,
    ) {
        // Keyed on bitmap, so a new bitmap resets visibility to whether that bitmap is non-null.
        var visible by remember(bitmap) { mutableStateOf(bitmap != null) }
        // Restarts on each bitmap change and passes the Boolean read at launch, not the state
        // itself.
        LaunchedEffect(bitmap) {
            DelayedFlagReset(bitmap, onDismiss, visible)
        }

        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = SheetComposables.ResolveBoldTextShape(fadeIn() + scaleIn(initialScale = 0.8f)),
            exit = SheetComposables.ResolveBoldTextExit(fadeOut() + scaleOut(targetScale = 0.8f)),
        ) {
            PreviewContent(bitmap, onTap, typeLabel, onLongPress)
        }
    }
}
