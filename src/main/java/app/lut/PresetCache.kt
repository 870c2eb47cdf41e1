/*
 * A process-wide map from each file's absolute path to a RecipeTrack, used to turn a file's
 * keyframes into a recipe, or into the fallback when no track is registered.
 */
package app.lut

import java.io.File

object PresetCache {
    val entries = java.util.concurrent.ConcurrentHashMap<String, RecipeTrack>()

    fun register(file: File): RecipeTrack {
        val track = RecipeTrack(PreviewController.renderState)
        // Registering the same path again replaces the earlier track.
        entries[file.absolutePath] = track
        return track
    }

    fun evict(file: File) { entries.remove(file.absolutePath) }

    fun resolve(file: File, fallback: LutOutputRecipe): LutOutputRecipe {
        val track = entries[file.absolutePath] ?: return fallback
        // The track stays locked while its keyframes are read, so the base and the copied list
        // come from one state; with no keyframes the fallback becomes the base.
        return synchronized(track) {
            val base = track.keyframes.firstOrNull()?.recipe ?: fallback
            LutOutputRecipe.withChanges(base, track.keyframes.toList())
        }
    }
}
