/*
 * Coroutine body that asks the view model to switch region for a resolved name and then deletes a
 * stored session key. Each guard returns early, so the switch is tried only when nothing is being
 * edited, imported or created, no filter is chosen, authTokenStore holds nothing, the key exists,
 * and preview, capture and buying are all inactive.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope

class PreferenceCleanupJob(
    private val repository: CaptureViewModel,
    private val prefName: String,
    private val isImporting: Boolean,
    private val albumName: MutableState<Boolean>,
    private val selectedLut: MutableState<String>,
    private val selectedSubcategory: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val isCreateDialogOpen: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null name ends the job before any other state is read.
        val localizedName = repository.resolveLocalizedName(prefName) ?: return

        if (albumName.value) return
        if (selectedLut.value.isNotEmpty() || selectedSubcategory.value.isNotEmpty()) return
        if (isEditing.value) return
        if (isImporting) return
        if (isCreateDialogOpen.value) return
        if (repository.authTokenStore.current() != null) return

        val prefs = repository.sessionPrefs
        // Without the key there is nothing to remove, so switchRegion is not attempted.
        if (!prefs.contains(repository.prefsKey)) return
        if (repository.isPreviewReady.value) return
        if (repository.captureActive.value) return
        if (repository.buyingState.value) return

        if (repository.switchRegion(localizedName)) {
            // The key is removed only after switchRegion returns true, so a failed switch keeps it
            // for a later run; apply() writes it asynchronously.
            prefs.edit().remove(repository.prefsKey).apply()
        }
    }
}
