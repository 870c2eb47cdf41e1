/*
 * Lazy-list item body that renders the entry at the given index through the supplied composable.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import highlight.HighlightMoment

class ItemListContent2(
    private val itemContent: @Composable (HighlightMoment) -> Unit,
    private val filesToDelete: ArrayList<HighlightMoment>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until filesToDelete.size, or the lookup throws
        // IndexOutOfBoundsException.
        val item = filesToDelete[index]
        // 调用传入的 composable lambda 显示项目内容
        itemContent(item)
    }
}
