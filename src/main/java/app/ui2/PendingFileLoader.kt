/*
 * Starts a refresh on the view model, then either publishes an existing preset file straight into
 * the given states with fixed animation values, or hands loading to LoadFileCoroutine on the IO
 * dispatcher along with the same file and ready states.
 */
package app.ui2

import app.capture2.CaptureViewModel
import app.capture.GifPreset
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Shows the preset's file at once when it exists; otherwise loads it off the main thread. */
suspend fun loadPendingFile(
    viewModel: CaptureViewModel,
    preset: GifPreset?,
    progressAnim: androidx.compose.runtime.MutableIntState,
    fadeAnim: androidx.compose.runtime.MutableIntState,
    fileState: MutableState<File?>,
    readyState: MutableState<Boolean>
) {
    viewModel.launchRefresh()
    // A null preset or a missing file takes the IO path.
    if (preset != null && preset.file.exists()) {
        progressAnim.intValue = 12
        fadeAnim.intValue = 480
        fileState.value = preset.file
        readyState.value = true
    } else {
        withContext(Dispatchers.IO) {
            LoadFileCoroutine(viewModel, fileState, readyState)
        }
    }
}
