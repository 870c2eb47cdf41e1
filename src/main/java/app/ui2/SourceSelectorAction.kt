/*
 * Serves two jobs picked by mode: mode 0 saves the chosen source to SourceStore by id, and mode 1
 * feeds the source list into a lazy list scope.
 */
package app.ui2

import android.content.Context
import app.lut.SourceKind
import app.lut.SourceOption
import app.lut.SourceStore

class SourceSelectorAction private constructor(
    val mode: Int,
    val sourcesState: U.W_2,
    val context: Context,
) : (Any?) -> Unit {
    /**
     * The two public constructors differ only in argument order: (sourcesState, context) gives
     * mode 1, and (context, sourcesState) gives mode 0.
     */
    constructor(sourcesState: U.W_2, context: Context) : this(1, sourcesState, context)

    constructor(context: Context, sourcesState: U.W_2) : this(0, sourcesState, context)

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val id = arg as String?
                if (id != null) {
                    val option = (sourcesState.value as List<*>).firstOrNull { (it as SourceOption).id == id } as SourceOption?
                    if (option != null) {
                        SourceStore.save(context, option.state)
                    }
                    return
                }
                SourceStore.save(context, SourceKind.DEFAULT)
            }
            else -> {
                val lazyScope = arg as E.h_2
                val sources = sourcesState.value as List<*>
                val keySelector = SourceKeySelector(6)
                val size = sources.size
                val key = m0.J_2(10, keySelector, sources)
                val contentType = SourceContentType(11, sources)
                val content = SourceRowContent(sources, context, sourcesState)
                // Size, key and content type all come from the same sources snapshot, read once
                // from sourcesState.
                lazyScope.e(size, key, contentType, c0.a_2(-632812321, content, true))
            }
        }
    }
}
