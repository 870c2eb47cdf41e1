/*
 * Wraps the bitmap preview overlay so callers can pass its six arguments as one composable call.
 */
package app.capture.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.capture.model.PreviewType
import app.capture.ui2.BitmapPreviews

/** Shows [BitmapPreviews.BitmapPreviewOverlay] for [bitmap] labelled with [typeLabel]. */
@Composable
internal fun imageContentLambda(
    bitmap: Bitmap?,
    typeLabel: String,
    previewType: PreviewType,
    onClick: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // The bitmap may be null and is forwarded unchanged, so the overlay handles the empty case.
    BitmapPreviews.BitmapPreviewOverlay(
        bitmap,
        typeLabel,
        previewType,
        onClick,
        onClose,
        modifier,
    )
}
