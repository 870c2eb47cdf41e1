/*
 * Writes a preset as JSON through AtomicFile while holding the shared mutex, after enforcing a
 * limit of 16 files and 64,000,000 bytes in total.
 */
package app.lut

import android.util.AtomicFile
import kotlinx.coroutines.sync.withLock
import java.io.File

internal suspend fun PresetCache2.savePreset(preset: StudioPreset, presetStore: PresetCache2) {
    PresetCache2.mutex.withLock {
        val bytes = preset.toJsonBytes()
        val existing = presetStore.listPresets()
        val target = File(presetStore.dir, "${preset.id}.examplepreset")
        // A new id is accepted only while fewer than 16 presets exist; overwriting an existing one
        // always passes this check.
        require(target in existing || existing.size < 16)
        // Adds the new bytes to every other preset's current size, so a replaced file counts at
        // its new size, not its old one.
        require(bytes.size.toLong() + existing.filterNot { it == target }.sumOf { presetStore.readPreset(it).size.toLong() } <= 64_000_000L)
        require(presetStore.dir.isDirectory || presetStore.dir.mkdirs())
        val atomic = AtomicFile(target); var stream = atomic.startWrite()
        // On failure the partial write is discarded and the error rethrown, leaving any previous
        // file in place.
        try { stream.write(bytes); atomic.finishWrite(stream) } catch (error: Exception) { atomic.failWrite(stream); throw error }
    }
}
