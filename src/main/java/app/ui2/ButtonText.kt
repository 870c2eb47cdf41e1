/*
 * Supplies a button's content by casting its arguments to a ButtonScope, a Composer and a
 * changed-flags integer, then emitting text chosen by variant. Variants 0 and 1 emit only text, 2
 * puts a share icon and a 4-unit spacer before the text, and every other value emits centered
 * text. Each path either draws or skips its group by the same test.
 */
package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

public class ButtonText(public val text: String, public val variant: Int) :
        BoxWithConstraintsContent {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as ButtonScope
        val composer = composerArg as Composer
        val intValue = (changedArg as Number).toInt()
        when(variant) {
            0 -> {
                // Drawing is skipped only when (flags and 17) equals 16 and the composer is
                // skipping. For example, flags 16 with skipping true calls skipToGroupEnd, while
                // flags 17 always draws.
                if(intValue and 17 != 16 || composer.skipping == false) {
                    MaterialText.text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                } else composer.skipToGroupEnd()
                return Unit
            }
            1 -> {
                if(intValue and 17 != 16 || composer.skipping == false) {
                    MaterialText.text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878)
                } else composer.skipToGroupEnd()
                return Unit
            }
            2 -> {
                if(intValue and 17 != 16 || composer.skipping == false) {
                    IconHelper.icon(ShareIcons.icon(), null, null, 0L, composer, 48, 12)
                    SpacerComposable.spacer(composer, SizeModifiers.spacing(Modifier, 4))
                    MaterialText.text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878)
                } else composer.skipToGroupEnd()
                return Unit
            }
        }
        if(intValue and 17 != 16 || composer.skipping == false) {
            val textAlign = TextAlign.Center
            // Differs from variant 1 in two ways: it passes TextAlign.Center, and it passes 2
            // instead of 1 in the same integer slot.
            MaterialText.text(text, null, 0L, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false, 2, 0, null, null, composer, 0, 3072, 122366)
        } else composer.skipToGroupEnd()
        return Unit
    }
}
