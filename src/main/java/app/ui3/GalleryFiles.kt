package app.ui3

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.core.content.FileProvider
import com.brariria.capturestudio.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The gallery cell's preview of [file]: a video's first frame, or the image scaled down to about
 * 320 px; null when it can't be read.
 */
suspend fun loadThumbnail(file: File): Bitmap? = withContext(Dispatchers.IO) {
    try {
        if (file.extension == "mp4" || file.extension == "mov") {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                retriever.release()
            }
        } else {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= 320) sample *= 2
            BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Shares [files] from the gallery sheet through the app's FileProvider: one file with its own
 * type (ACTION_SEND), several as any type (ACTION_SEND_MULTIPLE), in the system chooser.
 */
fun shareFiles(context: Context, files: List<File>) {
    val uris = ArrayList(files.map { FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", it) })
    val intent = if (uris.size == 1) {
        val name = files.first().name
        Intent(Intent.ACTION_SEND)
            .setType(
                when {
                    name.endsWith(".mp4") || name.endsWith(".mov") -> "video/mp4"
                    name.endsWith(".png") -> "image/png"
                    name.endsWith(".gif") -> "image/gif"
                    else -> "*/*"
                }
            )
            .putExtra(Intent.EXTRA_STREAM, uris.first())
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.dialog_export_share_choose)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
