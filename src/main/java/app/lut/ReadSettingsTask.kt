/*
 * Fetches the catalog's free LUT assets, returning an empty list on any exception.
 */
package app.lut

import android.content.Context

internal fun readSettingsTask(context: Context): List<OnlineLutAsset> {
    return try {
        OnlineLutCatalog.loadCatalog(context).getFreeAssets()
    } catch (e: Exception) {
        emptyList()
    }
}
