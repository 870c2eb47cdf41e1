/*
 * Converts the preset to bytes on the IO dispatcher, stores them in previewState, and only then
 * passes the preset id plus ".jemdopreset" to connectionStatus.
 */
package app.ui2

import app.lut.StudioPreset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PresetSaveJob(
    private val connectionStatus: e.i_2<String>,
    private val lut: StudioPreset,
    private val previewState: U.W_2<Any?>
) {
    suspend operator fun invoke() {
        val bytes = withContext(Dispatchers.IO) {
            lut.toJsonBytes()
        }
        previewState.value = bytes

        val formattedName = "${lut.id}.jemdopreset"
        connectionStatus.a(formattedName)
    }
}
