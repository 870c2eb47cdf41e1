package app.imagecache

import app.android.SourceMetadata
import app.image.ImageUtils
import io.buffer.BufferedSource
import io.buffer.FileStore
import io.buffer.FileStores

class CloseableHandle(
    val buffer: BufferedSource?,
    val sourceMetadata: SourceMetadata,
) : SourceSession() {
    var isClosed: Boolean = false

    override fun getMetadata(): SourceMetadata {
        return sourceMetadata
    }

    @Synchronized
    override fun openSource(): BufferedSource {
        // Checked under the same lock as close(), so a buffer is never handed out once close() has
        // run.
        if (isClosed) {
            throw IllegalStateException("closed")
        }
        val buffer = this.buffer
        if (buffer != null) {
            return buffer
        }
        // Without a buffer there is no path to read from, so this fails on the null path.
        val fileStore: FileStore = FileStores.DEFAULT
        fileStore.open(null!!)
    }

    @Synchronized
    override fun close() {
        // Set before the buffer is released so later openSource() calls throw rather than return a
        // closed buffer.
        isClosed = true
        val buffer = this.buffer
        if (buffer != null) {
            ImageUtils.closeQuietly(buffer)
        }
    }
}
