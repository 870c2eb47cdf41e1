/*
 * Loads a bundled asset through Coil's shared image loader at a 640x360 target size and writes the
 * result into the given Compose state as an ImageBitmap, or null when the result drawable is not a
 * BitmapDrawable.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.size.Size

suspend fun AssetBitmapLoader(context: Context, assetName: String, state: MutableState<ImageBitmap?>) {
    val loader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context).apply {
        data("file:///android_asset/$assetName")
        size(Size(640, 360))
        // Hardware bitmaps are turned off so the decoded Bitmap keeps ordinary pixel memory.
        allowHardware(false)
    }.build()
    val result = loader.execute(request)
    state.value = result.drawable.takeIf { it is BitmapDrawable }?.let { (it as BitmapDrawable).bitmap }
        ?.let { it.asImageBitmap() }
}
