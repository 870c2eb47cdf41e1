/*
 * Runs a caller-supplied suspend step, then lists presets on the IO dispatcher and publishes them
 * into Compose state, or sets the failure flag if either step throws.
 */
package app.ui2

import app.lut.PresetCache2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import androidx.compose.runtime.MutableState

class LoadItemsCoroutine(val block: suspend () -> Unit, val repository: PresetCache2, val source: MutableState<List<PresetSummary>>, val failed: MutableState<Boolean>, val loading: MutableState<Boolean>) {

    suspend fun load() {
        try {
            block()
            val items = withContext(Dispatchers.IO) {
                repository.listPresets()
            }
            source.value = items
        } catch (ex: Exception) {
            // Cancellation is rethrown so the coroutine stops normally and is not reported as a
            // failure, and finally still clears loading.
            if (ex is CancellationException) {
                throw ex
            }
            failed.value = true
        } finally {
            loading.value = false
        }
    }
}
