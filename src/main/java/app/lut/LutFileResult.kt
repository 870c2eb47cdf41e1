package app.lut

import android.content.Context
import android.net.Uri
import com.brariria.capturestudio.capture.lut.CaptureListener

/** The outcome of reading a LUT file the user picked. */
interface UiState

/** The file could not be opened or read. */
object PanelEntry : UiState

/** The file was read but is not a LUT this app accepts. */
object AudioDeviceRoute : UiState

/**
 * Reads a .cube file from [uri] and prepares it for the preview, named by its TITLE or else by
 * the file name.
 */
internal fun readLutUri(context: Context, uri: Uri): UiState {
    val bytes = try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            // One byte past the parser's 16 MiB limit, so an oversized file reaches it and fails
            // there as invalid.
            with(OnlineLutCatalog) { input.readAllBounded(16 * 1024 * 1024 + 1) }
        }
    } catch (e: Exception) {
        null
    } ?: return PanelEntry
    return try {
        val payload = LutCubeParser.parse(bytes)
        val lut = CaptureListener.decodeLut(null, payload.canonicalBytes)
        PreparedSuccess(LutPreviewEffect.packLut(lut), payload.title ?: uri.lastPathSegment.orEmpty())
    } catch (e: IllegalArgumentException) {
        // Both LutCubeValidationException and LutCanonicalException are IllegalArgumentExceptions.
        AudioDeviceRoute
    }
}
