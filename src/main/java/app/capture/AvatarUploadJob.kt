/*
 * Uploads a byte body to a URL with an etag by calling putBytes on the view model's engine, on the
 * main dispatcher.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.AuthContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AvatarUploadJob(
    private val viewModel: CaptureViewModel,
) {
    suspend operator fun invoke(auth: AuthContext, url: String, etag: String, body: ByteArray): Any? {
        val engine = viewModel.adjustmentEngine.value
        return withContext(Dispatchers.Main) {
            engine.putBytes(url, etag, body)
        }
    }
}
