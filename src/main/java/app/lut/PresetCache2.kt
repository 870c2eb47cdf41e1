/*
 * Lists examplepreset files in one directory and reads one into memory, capped at 4,500,000 bytes.
 * readPreset checks the file's canonical parent and reported length, then reads via AtomicFile and
 * checks the final size again.
 */
package app.lut

import android.util.AtomicFile
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.sync.Mutex

class PresetCache2(val dir: File) {
    fun listPresets() = dir.listFiles()?.filter { it.extension == "examplepreset" } ?: listOf()
    fun readPreset(file: File): ByteArray {
        val parent = file.canonicalFile.parentFile
        // Canonical paths make "..", or symlinked paths resolving elsewhere, fail this check.
        require(parent == dir.canonicalFile)
        require(file.length() <= 4_500_000L)
        return AtomicFile(file).openRead().use { stream ->
            val array = ByteArrayOutputStream()
            val buffer = ByteArray(65536)
            // Reads at most one byte past the limit so that oversized content is detected below.
            while (array.size() <= 4_500_000) {
                // With 4,499,990 bytes held, at most 11 more are requested.
                val bytes = stream.read(buffer, 0, minOf(buffer.size, 4_500_001 - array.size()))
                if (bytes < 0) break
                array.write(buffer, 0, bytes)
            }
            array.toByteArray().also {
                require(it.size <= 4_500_000)
            }
        }

    }

    companion object {
        @JvmField
        val mutex = Mutex()
    }

}
