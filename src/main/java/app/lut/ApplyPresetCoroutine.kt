package app.lut

import android.content.Context
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PreviewController.applyPresetCoroutine(requestId: Long, enabled: () -> Boolean, context: Context?, name: String) {
    var ownedEntry: PreparedImage? = null
    try {
        // ownedEntry holds the bitmap this coroutine must still recycle. It goes back to null once
        // the bitmap is recycled or handed to setLook.
        val recipe = withContext(Dispatchers.IO) {
            OnlineLutCatalog.loadCatalog(context!!).resolveAsset(name)
        }
        val loadedEntry = withContext(Dispatchers.IO) {
            recipe.resolution.toPreparedImage()
        }
        ownedEntry = loadedEntry
        // Only the latest preset request is applied; stale ones just release their image.
        if (requestId == presetRequestId) {
            // An expired recipe throws here and lands in the catch block. The finally block then
            // recycles the loaded bitmap.
            check(Instant.now().isBefore(recipe.validUntil)) { "Check failed." }
            if (!enabled()) {
                showMessage(R.string.online_catalog_result)
                ownedEntry.recycleIfAlive()
                ownedEntry = null
            } else {
                // zh with TW, HK or MO maps to zh-Hant. A missing title falls back to "en", and
                // getValue throws if that is absent too.
                val language = Locale.getDefault().let { locale ->
                    when {
                        locale.language == "zh" && locale.country in listOf("TW", "HK", "MO") -> "zh-Hant"
                        locale.language == "zh" -> "zh"
                        locale.language == "ja" -> "ja"
                        else -> "en"
                    }
                }
                state.value = state.value.copy(strength = recipe.asset.strength)
                setLook(loadedEntry, recipe.asset.titles[language] ?: recipe.asset.titles.getValue("en"), recipe.asset.assetId, persist = true)
                ownedEntry = null
            }
        }
    } catch (e: Exception) {
        // Failures of stale requests stay silent.
        if (requestId == presetRequestId) {
            showMessage(R.string.online_apply_failed)
        }
    } finally {
        ownedEntry.recycleIfAlive()
        clearLoadingIfCurrent(requestId)
    }
}

private fun PreparedImage?.recycleIfAlive() {
    if (this != null && !this.bitmap.isRecycled) bitmap.recycle()
}
