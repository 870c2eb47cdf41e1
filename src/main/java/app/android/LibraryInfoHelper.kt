package app.android

import app.director.DirectorScene
import app.director.DirectorWindow
import app.director.SourceType
import app.ui.InfoCache

object LibraryInfoHelper {
    private var cache: InfoCache? = null

    fun create(libraryName: String?): LibraryInfo {
        // The class lock also guards the lazily created cache.
        synchronized(LibraryInfoHelper::class.java) {
            // Both flag properties are always set, so only the library name can be missing.
            val setProperties = 1 or 2
            // setProperties is always 3, so only a null libraryName reaches the throw.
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
            // Lists each missing property, with each name preceded by a space.
            throw IllegalStateException("Missing required properties:" + missing.toString())
        }
    }


    fun mergeTexts(
        target: DirectorScene,
        incoming: DirectorScene
    ): DirectorScene {
        val targetById = target.windows.associateBy { it.id }
        val existing = incoming.windows.associateBy { it.id }
        val retainedIds = incoming.windows.map { it.id }.toSet()
        // Target order is kept for windows still in incoming, then new incoming windows follow.
        // Windows that exist only in target are dropped. For example, target [a,b,c] and incoming
        // [c,d,a] give [a,c,d].
        val ids = target.windows.map { it.id }.filter { it in retainedIds } +
            incoming.windows.map { it.id }.filter { it !in targetById }
        // Arrangement and background come from target. All other scene fields come from incoming.
        return incoming.copy(
            layout = target.layout,
            pip = target.pip,
            swapped = target.swapped,
            locked = target.locked,
            windows = ids.map { id -> mergeSpans(targetById[id], existing.getValue(id)) },
            main = mergeSpans(target.main, incoming.main),
            background = target.background,
        )
    }

    /**
     * Geometry and styling come from existing and content from incoming. Text is kept from
     * existing only when both windows are TEXT sources.
     */
    fun mergeSpans(existing: DirectorWindow?, incoming: DirectorWindow): DirectorWindow {
        if (existing == null) return incoming
        val text = if (incoming.source == SourceType.TEXT && existing.source == SourceType.TEXT) existing.text else incoming.text
        return incoming.copy(
            rect = existing.rect,
            locked = existing.locked,
            hidden = existing.hidden,
            opacity = existing.opacity,
            fill = existing.fill,
            mirrored = existing.mirrored,
            crop = existing.crop,
            style = existing.style,
            text = text,
        )
    }
}
