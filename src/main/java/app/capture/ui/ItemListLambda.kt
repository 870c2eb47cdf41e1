/*
 * Draws one lazy list row by passing list[index] to showAttachment, unless the change flags allow
 * skipping.
 */
package app.capture.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.capture.ui2.showAttachment
import app.diagnose.Attachment

/**
 * Lazy list item content that shows the [Attachment] of [list] at the
 * item's index.
 */
internal class ItemListLambda(
    private val list: List<Attachment>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 0x70) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only if dirty has bits 0x80 and 0x10 set and bits 0x1, 0x40 and 0x200 clear. For
        // example, changed 0x80 with an unchanged index gives 0x90, which is 144.
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            showAttachment(list[index], composer, 0)
        }
    }
}
