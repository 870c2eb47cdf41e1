/*
 * Supplies the producer for a Compose produceState call that loads a preview bitmap for a stored
 * path.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadPreviewBitmap(val context: Context, val path: String?, val loader: HighlightInboxSession, val cacheSource: HighlightMoment) : suspend (ProduceStateScope<Bitmap?>) -> Unit {
	/**
	 * A null path sets the state to null at once. Otherwise FrameThumbnailJob runs on the IO
	 * dispatcher and its result becomes the state value.
	 */
	override suspend operator fun invoke(receiver: ProduceStateScope<Bitmap?>) { if (path == null) receiver.value = null else receiver.value = withContext(Dispatchers.IO, FrameThumbnailJob(context, path, loader, cacheSource)) }
}
