package app.lut

import android.content.Context

/**
 * Any failure while loading the catalog yields an empty list instead of an exception.
 */
internal fun readSettingsTask(context: Context): List<LutAsset> {
    return try {
        Managers.current.loadCatalog(context).freeAssets
    } catch (e: Exception) {
        emptyList()
    }
}
