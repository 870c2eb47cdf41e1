/*
 * Builds a labelled comparison image from the source and overlay bitmaps, saves it to outputPath
 * and returns the save result; the bitmaps cannot be used after this.
 */
package app.ui2

import com.brariria.capturestudio.R
import app.enhance.EnhancerUtils

/**
 * Builds a comparison bitmap from the two bitmaps and saves it, then recycles all three bitmaps.
 */
internal class BitmapExportTask(
    private val sourceBitmap: android.graphics.Bitmap,
    private val overlayBitmap: android.graphics.Bitmap,
    private val context: android.content.Context,
    private val outputPath: String
) {
    fun run(): Boolean {
        var comparison: android.graphics.Bitmap? = null
        return try {
            val title = context.getString(R.string.before_e)
            val label = context.getString(2131887055)
            comparison = EnhancerUtils.createComparisonBitmap(sourceBitmap, overlayBitmap, title, label)
            EnhancerUtils.saveBitmapToGallery(context, comparison, outputPath)
        } finally {
            // Runs even when building or saving throws, so the two inputs are recycled on every
            // path; the comparison stays null if creation threw, hence the safe call, and run must
            // not be called twice.
            sourceBitmap.recycle()
            overlayBitmap.recycle()
            comparison?.recycle()
        }
    }
}
