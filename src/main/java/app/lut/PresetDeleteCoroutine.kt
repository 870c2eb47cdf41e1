/*
 * Deletes a preset file while holding the shared mutex, after checking that the id is a canonical
 * UUID string.
 */
package app.lut

import android.util.AtomicFile
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.UUID

internal suspend fun PresetCache2.deletePreset(presetId: String, store: PresetCache2) {
    PresetCache2.mutex.withLock {
        // The id must survive a UUID round trip unchanged, so only UUID-shaped names are built.
        require(UUID.fromString(presetId).toString() == presetId)
        AtomicFile(File(store.dir, "$presetId.examplepreset")).delete()
    }
}
