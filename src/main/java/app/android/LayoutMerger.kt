package app.android

import app.director.DirectorScene
import app.director.DirectorWindow
import app.director.SourceType

object LayoutMerger {
    fun merge(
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
