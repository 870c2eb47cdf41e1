/*
 * Draws one of six composable blocks chosen by variant, casting target to the type that block
 * needs: a button for a PreviewAction, two page tabs for a page state, a banner row for a
 * BannerAction, an attachment label, or a title or name text with a string-resource fallback.
 * Every branch first checks the changed flags together with composer.E() and, when that check
 * holds, calls only composer.S(). The tab branch keeps one click handler per tab in the composer
 * and rebuilds it only when the page state changed.
 */
package app.capture.ui

import S.f3_2
import app.capture.ui2.Spacers
import app.capture.ui2.StringResources
import app.capture.ui2.TextComposables
import app.capture.ui2.WarningIconHolder
import app.data.NamedItem
import app.data.TitledItem
import app.diagnose.Attachment
import app.preview.PreviewAction
import app.theme.AppColors

/**
 * Composable content blocks sharing one class; [variant] selects the block and what [target] holds.
 */
class ContentLambda(val target: Any?, val variant: Int) : (U.o_2, Int) -> Unit {
    /**
     * A target whose type does not match the branch chosen by variant fails its cast with
     * ClassCastException.
     */
    override fun invoke(composer: U.o_2, changed: Int) {
        val modifier = g0.l.a
        when (variant) {
            0 -> {
                // The block is drawn unless two things hold: changed masked with 0xb equals 2, and
                // composer.E() returns true. Example: changed 2 or 6 masks to 2, while changed 3
                // masks to 3 and always draws.
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    S.L_2.a
                    val colors = S.L_2.a(AppColors.primary, 0L, 0L, 0L, composer, 14)
                    val content = CaptureSingletons.buttonContent
                    // target must be a PreviewAction here; the call takes it with the colors built
                    // from AppColors.primary and with CaptureSingletons.buttonContent.
                    S.s0_2.a(
                        target as PreviewAction, null, false, null, colors, null, null, null, null, content,
                        composer, 805306368, 494,
                    )
                }
            }
            1 -> {
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val page = target as U.b0_2
                    // The first tab counts as selected only when page.k() returns 0, and the
                    // second only when it returns 1; any other value selects neither.
                    val firstSelected = page.k() == 0
                    composer.X(91052436)
                    val pageChanged = composer.f(page)
                    var firstClick = composer.N()
                    val empty = U.k.a
                    // Reuse the remembered click handler unless the page state changed.
                    if (pageChanged || firstClick === empty) {
                        // PageSelectAction variant 3 is built for the first tab and variant 4 for
                        // the second, and each new handler is passed to composer.h0.
                        firstClick = PageSelectAction(page, 3)
                        composer.h0(firstClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onFirstClick = firstClick as () -> Unit
                    composer.q(false)
                    val firstText = TabSingletons.firstTabText
                    val firstIcon = TabSingletons.firstTabIcon
                    val selectedColor = AppColors.highlight
                    S.H2_2.b(
                        firstSelected, onFirstClick, null, false, firstText, firstIcon, selectedColor,
                        m0.B_2.c(4285624698L), null, composer, 14376960, 268,
                    )
                    val secondSelected = page.k() == 1
                    composer.X(91066932)
                    val pageChangedAgain = composer.f(page)
                    var secondClick = composer.N()
                    // Same rule as the first tab: a fresh composer.f(page) result or a remembered
                    // value equal to U.k.a makes a new handler.
                    if (pageChangedAgain || secondClick === empty) {
                        secondClick = PageSelectAction(page, 4)
                        composer.h0(secondClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onSecondClick = secondClick as () -> Unit
                    composer.q(false)
                    S.H2_2.b(
                        secondSelected, onSecondClick, null, false, TabSingletons.secondTabText,
                        TabSingletons.secondTabIcon, selectedColor, m0.B_2.c(4285624698L), null, composer,
                        14376960, 268,
                    )
                }
            }
            2 -> {
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val alignment = g0.b_2.H
                    val rowModifier = androidx.compose.foundation.layout.a_2.j(modifier, 16, 8)
                    composer.Y(693286680)
                    val measurePolicy = D.b0_2.a(D.i_2.a, alignment, composer)
                    composer.Y(-1323940314)
                    val compoundKey = composer.P
                    val locals = composer.m()
                    val constructor = B0.i_2.b
                    val rowContent = layout.Q.i(rowModifier)
                    composer.b0()
                    // composer.l(constructor) runs when composer.O is true and composer.k0()
                    // otherwise; measurePolicy and locals are set only after this choice.
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.k0()
                    }
                    U.d_2.T(composer, B0.i_2.e, measurePolicy)
                    U.d_2.T(composer, B0.i_2.d, locals)
                    val setCompoundKey = B0.i_2.f
                    if (composer.O || composer.N() != compoundKey) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(
                            compoundKey, composer, compoundKey, setCompoundKey,
                        )
                    }
                    rowContent.c(U.y0_2(composer), composer, 0)
                    composer.Y(2058660585)
                    // Inside the row the icon comes first, then a spacer from c_2.p(modifier, 6),
                    // the message text and the action button, in that order.
                    val icon = WarningIconHolder.icon()
                    val iconTint = m0.B_2.c(4293284096L)
                    S.F0_2.a(
                        icon, null, androidx.compose.foundation.layout.c_2.m(modifier, 14), iconTint, composer,
                        3504, 0,
                    )
                    Spacers.Spacer(composer, androidx.compose.foundation.layout.c_2.p(modifier, 6))
                    val message = StringResources.string(2131887121, composer)
                    val fontSize = m4.B_2.b(12)
                    val textColor = m0.B_2.c(4279769115L)
                    // The message gets D.c0_2.b(1.0f), the fontSize from m4.B_2.b(12) and a fixed
                    // color; the remaining arguments stay null, 0 or false.
                    f3_2.b(
                        message, D.c0_2.b(1.0f), textColor, fontSize, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3456, 0, 131056,
                    )
                    val actionLabel = BannerSingletons.actionLabel
                    // The action takes target cast to BannerAction, so variant 2 needs a
                    // BannerAction as target, with BannerSingletons.actionLabel as its label.
                    S.s0_2.m(
                        target as BannerAction, null, false, null, null, null, null, null, null, actionLabel,
                        composer, 805306368, 510,
                    )
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                        composer, false, true, false, false,
                    )
                }
            }
            3 -> {
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    // Example: an attachment named a.pdf gives the fixed prefix, a space and
                    // a.pdf; an empty name leaves only the prefix and the space.
                    val label = "\ud83d\udcce " + (target as Attachment).name
                    val fontSize = m4.B_2.b(11)
                    val color = m0.B_2.c(4285624698L)
                    f3_2.b(
                        label, androidx.compose.foundation.layout.a_2.j(modifier, 8, 4), color, fontSize, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3504, 0, 131056,
                    )
                }
            }
            4 -> {
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    composer.X(395192122)
                    val item = target as TitledItem
                    val title = item.title
                    // An empty title falls back to a string resource.
                    val text = if (title.length == 0) StringResources.string(2131888207, composer) else title
                    composer.q(false)
                    TextComposables.LabeledText(text, item.subtitle, composer)
                }
            }
            else -> {
                if ((changed and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    composer.X(395222719)
                    val name = (target as NamedItem).name
                    // Follows the rule of variant 4 for a NamedItem with its own string resource:
                    // an empty name shows the resource string, and any other name is shown as is.
                    val text = if (name.length == 0) StringResources.string(2131888191, composer) else name
                    composer.q(false)
                    // Every argument between text and composer is null, 0, 0L or false.
                    f3_2.b(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070,
                    )
                }
            }
        }
    }
}
