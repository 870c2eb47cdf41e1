/*
 * Deletes the given preset from the store by its id, running the deletion on the IO dispatcher.
 */
package app.ui2

import app.lut.PresetCache2
import app.lut.deletePreset
import app.lut.StudioPreset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DispatchCoroutine(val preset: StudioPreset, val store: PresetCache2) : suspend () -> Unit {

    override suspend fun invoke() {
        withContext(Dispatchers.IO) { store.deletePreset(preset.id, store) }
    }
}
