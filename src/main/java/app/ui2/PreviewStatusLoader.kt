/*
 * Runs BitmapExportTask on the IO dispatcher with both bitmaps, the context and the title. After
 * it returns, successState is set to false and messageState gets one of two strings chosen by the
 * Boolean result.
 */
package app.ui2

import com.brariria.capturestudio.R
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewStatusLoader(private val context: Context, private val bitmap: Bitmap, private val thumbnail: Bitmap, private val title: String, private val successState: MutableState<Boolean>, private val messageState: MutableState<String>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val success = withContext(Dispatchers.IO) { BitmapExportTask(bitmap, thumbnail, context, title)(this)
        }
        // successState becomes false whatever the result.
        successState.value = false
        messageState.value = context.getString(if (success) R.string.clear else R.string.save)
    }
}
