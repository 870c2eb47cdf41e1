/*
 * Reads, parses and sorts by id every listed preset while holding the shared mutex; any file whose
 * name doesn't match its parsed id fails the whole load.
 */
package app.lut

import app.android.LookParser
import kotlinx.coroutines.sync.withLock

internal suspend fun PresetCache2.loadPresets(presetStore: PresetCache2): List<StudioPreset> =
    PresetCache2.mutex.withLock {
        presetStore.listPresets().map { file ->
            LookParser.parseLook(presetStore.readPreset(file)).also {
                require(file.name == "${it.id}.examplepreset")
            }
        }.sortedBy { it.id }
    }
