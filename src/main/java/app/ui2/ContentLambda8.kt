/*
 * Renders one of six composable bodies, chosen by the constructor's kind, and the companion keeps
 * one shared instance per kind. Kinds 0 and 1 read the Int state to pick a step page and differ
 * only in the Boolean passed on. Kinds 2, 3 and 5 draw the same primary-tinted icon, and kind 4
 * draws a filled box.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import app.ui3.FirstStepPage
import app.ui3.SecondStepPage
import kotlin.jvm.functions.Function4

/**
 * Scope and changed are ignored, and state is cast to Int only in kinds 0 and 1, where a non-Int
 * state throws ClassCastException.
 */
class ContentLambda8(private val kind: Int) : Function4<Any?, Any?, Composer, Int, Unit> { override fun invoke(scope: Any?, state: Any?, composer: Composer, changed: Int) {
    when (kind) {
        // Pages of an AnimatedContent keyed by an Int state
        0 -> when (state as Int) {
            // State 0 shows the first page and 1 the second; any other value renders nothing.
            0 -> FirstStepPage(6, composer, false)
            1 -> SecondStepPage(6, composer, false)
            else -> Unit
        }
        1 -> when (state as Int) {
            // Same mapping as kind 0, but true is passed as the last argument.
            0 -> FirstStepPage(6, composer, true)
            1 -> SecondStepPage(6, composer, true)
            else -> Unit
        }
        // Slots of a SubcomposeAsyncImage
        2 -> Icon(imagePlaceholderIcon, null, tint = MaterialTheme.colorScheme.primary)
        3 -> Icon(imagePlaceholderIcon, null, tint = MaterialTheme.colorScheme.primary)
        // Kind 4 fills its box with surfaceVariant in a rectangle shape instead of showing an
        // icon.
        4 -> Box(Modifier.background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape))
        else -> Icon(imagePlaceholderIcon, null, tint = MaterialTheme.colorScheme.primary)
    }}

    companion object {
        /**
         * Each constant is one shared instance, so the constant chosen fixes which branch invoke
         * takes.
         */
        @JvmField val PAGES = ContentLambda8(0)
        @JvmField val PAGES_ALTERNATE = ContentLambda8(1)
        @JvmField val LOADING_ICON = ContentLambda8(2)
        @JvmField val ERROR_ICON = ContentLambda8(3)
        @JvmField val LOADING_BOX = ContentLambda8(4)
        @JvmField val ERROR_ICON_FALLBACK = ContentLambda8(5)
    }
}
