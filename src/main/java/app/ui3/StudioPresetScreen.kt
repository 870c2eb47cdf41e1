/*
 * Runs the preset studio screen. It creates a PresetCache in the app's files directory, loads its
 * list once into local state, and offers two pickers that import a chosen document or image. Each
 * import runs on the IO dispatcher, then either refreshes the list or raises the error dialog. The
 * state holders and launchers go to StudioPresetLibraryPane for rendering. The shared loading flag
 * lets loadPresets skip a reload while a load is running.
 */
package app.ui3

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.lut.LutPreset
import app.lut.PresetCache
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The preset studio: lists, imports and applies presets kept in a [PresetCache]
 * under the app's files directory.
 */
@Composable
fun StudioPresetScreen(
    accessCheck: () -> Boolean,
    adjustmentCheck: () -> Boolean,
    presetList: List<LutPreset>?,
    onBCS: (LutPreset) -> Unit,
) {
    val context = LocalContext.current
    // Coroutines started in this scope are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    // One cache per context.
    val cache = remember(context) {
        // The app-private files directory is taken from applicationContext, so the cache keeps no
        // reference to the activity.
        PresetCache(File(context.applicationContext.filesDir, "studio_presets"))
    }

    // This flag is not saveable, like the list, so after recreation the initial load runs again.
    var initialLoadDone by remember { mutableStateOf(false) }
    val presets = remember { mutableStateOf<List<LutPreset>>(emptyList()) }
    val presetName = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val errorDialogVisible = remember { mutableStateOf(false) }
    // Only the document picker below records its URI here; the image picker does not.
    val pendingImportUri = remember { mutableStateOf<Uri?>(null) }

    // A null uri means the picker was dismissed, so nothing changes. The MIME types are supplied
    // when the launcher is started.
    val cubeImportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            pendingImportUri.value = uri
            loading.value = true
            scope.launch {
                // Both the import and the re-list run on IO. The list is replaced only when
                // importCube returns true, and loading is cleared in either case.
                val imported = withContext(Dispatchers.IO) { cache.importCube(context, uri) }
                if (imported) {
                    presets.value = withContext(Dispatchers.IO) { cache.list() }
                } else {
                    errorDialogVisible.value = true
                }
                loading.value = false
            }
        }
    }

    // Same flow as the document import, using the GetContent picker and importImage.
    val imageImportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            loading.value = true
            scope.launch {
                val imported = withContext(Dispatchers.IO) { cache.importImage(context, uri) }
                if (imported) {
                    presets.value = withContext(Dispatchers.IO) { cache.list() }
                } else {
                    errorDialogVisible.value = true
                }
                loading.value = false
            }
        }
    }

    // First load of the cached presets; runs again after recreation.
    LaunchedEffect(cache, initialLoadDone) {
        if (!initialLoadDone) {
            // loadPresets launches in the composition scope, not in the effect's own coroutine, so
            // restarting the effect does not cancel the load.
            loadPresets(scope, loading, cache, presets, errorDialogVisible) {
                initialLoadDone = true
            }
        }
    }

    MaterialTheme {
        StudioPresetLibraryPane(
            initialLoadDone = initialLoadDone,
            scope = scope,
            cache = cache,
            context = context,
            presetList = presetList,
            imageImportLauncher = imageImportLauncher,
            loading = loading,
            presetName = presetName,
            presets = presets,
            errorDialogVisible = errorDialogVisible,
            accessCheck = accessCheck,
            adjustmentCheck = adjustmentCheck,
            onBCS = onBCS,
            cubeImportLauncher = cubeImportLauncher,
            pendingImportUri = pendingImportUri,
        )
    }

    // Raised by a failed import, by an exception in loadPresets, or by the pane through the holder
    // it receives.
    if (errorDialogVisible.value) {
        AlertDialog(
            onDismissRequest = { errorDialogVisible.value = false },
            confirmButton = {
                TextButton(onClick = { errorDialogVisible.value = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text("Preset operation failed") },
        )
    }
}

/**
 * Reloads the presets from [cache] unless a load is already running.
 */
fun loadPresets(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    cache: PresetCache,
    presets: MutableState<List<LutPreset>>,
    errorDialogVisible: MutableState<Boolean>,
    onLoaded: (List<LutPreset>) -> Unit,
) {
    // An early return does not call onLoaded, so callers waiting on it, such as the initial-load
    // flag, stay unchanged.
    if (loading.value) {
        return
    }
    loading.value = true
    scope.launch {
        try {
            val loaded = withContext(Dispatchers.IO) { cache.list() }
            presets.value = loaded
            // onLoaded runs after presets has been set. It gets the same list the screen now
            // shows.
            onLoaded(loaded)
        } catch (e: Exception) {
            errorDialogVisible.value = true
        } finally {
            // Clearing in finally lets the next load run after either success or a caught
            // exception.
            loading.value = false
        }
    }
}
