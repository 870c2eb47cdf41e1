/*
 * Lazily creates a shared InfoCache and returns the LibraryInfo it holds for a given library name,
 * and throws when the name is null.
 */
package app.android

import app.ui.InfoCache

object LibraryInfoHelper {
    private var cache: InfoCache? = null

    fun create(libraryName: String?): LibraryInfo {
        // The class lock guards both the lazy creation of the cache and the lookup.
        synchronized(LibraryInfoHelper::class.java) {
            // Both flag properties are always set, so only the library name can be missing.
            val setProperties = 1 or 2
            if (setProperties == 3 && libraryName != null) {
                if (cache == null) {
                    cache = InfoCache(1)
                }
                val cacheKey = CacheKey(
                    libraryName,
                    1
                )

                return cache!![cacheKey] as LibraryInfo
            }
            // A null name produces the message "Missing required properties: libraryName".
            val missing = StringBuilder()
            if (libraryName == null) {
                missing.append(" libraryName")
            }
            if ((setProperties and 1) == 0) {
                missing.append(" enableFirelog")
            }
            if ((setProperties and 2) == 0) {
                missing.append(" firelogEventType")
            }
            throw IllegalStateException("Missing required properties:" + missing.toString())
        }
    }
}
