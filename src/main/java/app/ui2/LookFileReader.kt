/*
 * Loads a look file into memory with a size cap, decodes it, and stamps a random UUID so repeated
 * imports of one file get distinct ids.
 */
package app.ui2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import app.lut.LookImport
import app.android.decodeLook
import java.io.ByteArrayOutputStream
import java.util.UUID

/** Reads a look file from [uri] and gives it a fresh id. */
class LookFileReader(
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> LookImport {

    override suspend fun invoke(scope: CoroutineScope): LookImport {
        // use closes the stream even if reading throws; a null stream becomes an
        // IllegalStateException.
        val bytes = context.contentResolver.openInputStream(uri)?.use { stream ->
            // Reads at most 4500001 bytes.
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(65536)
            while (out.size() <= 4500000) {
                // Each request is capped by the bytes left: with 4,480,000 buffered it asks for
                // min(65536, 20001) = 20001, so the loop ends at 4500001.
                val read = stream.read(buffer, 0, minOf(65536, 4500001 - out.size()))
                if (read < 0) {
                    break
                }
                out.write(buffer, 0, read)
            }
            out.toByteArray()
        } ?: throw IllegalStateException("input unavailable")
        return decodeLook(bytes).copy(id = UUID.randomUUID().toString())
    }
}
