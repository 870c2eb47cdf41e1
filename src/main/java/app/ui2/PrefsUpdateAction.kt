/*
 * Three kinds cover three types of value: a QualityOption, a ShareMode, or a saved-link id String.
 * A value of any other type throws ClassCastException.
 */
package app.ui2

import android.content.SharedPreferences
import app.pairing.QualityOption
import app.pairing.SavedLink
import app.pairing.SavedLinkStore

/**
 * Settings updates persisted to preferences: 0 stores the quality, 1 the share mode,
 * anything else removes a saved link by id.
 */
class PrefsUpdateAction private constructor(
    val kind: Int,
    val storage: SharedPreferences,
    val viewModel: SettingsStore,
) : Function1<Any?, Unit> {

    /**
     * The two-argument form always builds kind 2, the link removal.
     */
    constructor(storage: SharedPreferences, viewModel: SettingsStore) : this(2, storage, viewModel)

    constructor(viewModel: SettingsStore, storage: SharedPreferences, kind: Int) : this(kind, storage, viewModel)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val option = value as QualityOption
                viewModel.quality.value = option
                // Only the enum name is stored, and apply() writes it in the background after the
                // in-memory state has already changed.
                storage.edit().putString("quality", option.name).apply()
            }
            1 -> {
                val mode = value as ShareMode
                viewModel.shareMode.value = mode
                storage.edit().putString("share_mode", mode.name).apply()
            }
            else -> {
                val store = storage
                val handler = viewModel
                val id = value as String
                // Loading, filtering and saving all happen under SavedLinkStore.lock, so two
                // removals cannot interleave between load and save. Every entry with a matching id
                // is dropped. An unknown id saves the list unchanged.
                val remaining = synchronized(SavedLinkStore.lock) {
                    val saved = SavedLinkStore.load(store)
                    val kept = ArrayList<SavedLink>()
                    for (entry in saved) {
                        if (entry.id != id) {
                            kept.add(entry)
                        }
                    }
                    SavedLinkStore.save(store, kept)
                    kept
                }
                handler.setLinks(remaining)
                // This checks handler.links() after setLinks, not the local list. Removing the
                // last link clears the selection and turns the link off.
                if (handler.links().isEmpty()) {
                    handler.setSelectedLinkId("")
                    handler.setLinkActive(false)
                }
            }
        }
    }
}
