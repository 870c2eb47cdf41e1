/*
 * Reads an image from a content Uri into memory, decodes it to a bitmap of bounded size and posts
 * it to owner's worker handler as a BitmapPublishTask. Before each chunk is read, and again after
 * decoding, DirectorController checks that this request is still the current frame, and stale work
 * is dropped. Failure paths, including cancellation, report back through
 * DirectorController.onFrameDone with a message id.
 */
package app.director

import android.graphics.ImageDecoder
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class BitmapLoadJob(
    val owner: DirectorController,
    val uri: Uri,
    val callback: DirectorWindow,
    val requestTime: Long,
    val position: Int?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Reads at most 30 MB and gives up once this frame is no longer the current one.
            val bytes = owner.context.contentResolver.openInputStream(uri)?.use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(65536)
                while (output.size() <= 30_000_000) {
                    scope.coroutineContext.ensureActive()
                    if (!DirectorController.isCurrentFrame(owner, callback, requestTime)) return@use null
                    // Asks for at most one byte past the limit, so an oversized file stops the
                    // loop at 30,000,001 bytes and the require below throws. For example, at
                    // 29,999,990 bytes the next read asks for at most 11 bytes.
                    val read = input.read(buffer, 0, minOf(buffer.size, 30_000_001 - output.size()))
                    if (read < 0) break
                    output.write(buffer, 0, read)
                }
                require(output.size() <= 30_000_000)
                output.toByteArray()
            } ?: run {
                DirectorController.onFrameDone(position, owner, callback, requestTime, R.string.director_image_unsupported)
                return
            }
            val bitmap = ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(ByteBuffer.wrap(bytes)),
                ImageHeaderListener(mode = 0)
            )
            if (!DirectorController.isCurrentFrame(owner, callback, requestTime)) {
                bitmap.recycle()
                return
            }
            // post returns false when the worker looper is quitting, and the bitmap is then
            // recycled here because no task holds it.
            if (owner.workerHandler.post(BitmapPublishTask(owner, bitmap, callback, position, requestTime))) return
            bitmap.recycle()
        } catch (e: Exception) {
            DirectorController.onFrameDone(position, owner, callback, requestTime, R.string.director_image_unsupported)
        } catch (e: OutOfMemoryError) {
            DirectorController.onFrameDone(position, owner, callback, requestTime, R.string.director_image_too_large)
        }
    }
}
