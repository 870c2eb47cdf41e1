/*
 * Supplies the content of one slot chosen by kind, each branch taking the composer as p1 and a
 * changed-bits Number as p2. Most kinds hand the content callback to S.D0.r with one shared icon
 * composable, differing only in which icon. Kinds 2, 4 and 6 instead set up a layout node from a
 * measure policy and a modifier, then draw a weighted text. They end with a header button through
 * S.D0.i or a trailing icon through S.D0.r, and close with app.preset.F_2.x.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.appearance.AppTheme
import app.appearance.AppearanceSingletons
import app.ui.SpacerComposable
import app.common.bannerIcon
import app.common.stringResource
import app.screens.ScreenSingletons

/**
 * content is the only callback handed onward. Every branch passes it unchanged to S.D0.r or
 * S.D0.i, and it is never called here.
 */
class RowSlotLambda(
    val content: () -> Unit,
    val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p1 as U.o_2
                // Every branch uses the same pass-over test: the low two bits of p2 must equal 2
                // and composer.E() must return true. A p2 of 2 or 6 masks to 2 and asks the
                // composer; 0, 1 or 3 mask to themselves and always draw.
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = IconSingletons.primaryIconContent
                    // The trailing numbers 805306368 and 510 are the same in every S.D0.r call in
                    // this file, so only the icon argument differs between the icon-only kinds.
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            1 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = IconSingletons.secondaryIconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            2 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Kind 2 builds its modifier from d_2.e(g0.l.a, 1.0f). Kinds 4 and 6 share the
                    // vertical alignment g0.b_2.z but use other modifiers.
                    val rowModifier = androidx.compose.foundation.layout.d_2.e(g0.l.a, 1.0f)
                    val verticalAlignment = g0.b_2.z
                    composer.a0(693286680)
                    val measurePolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
                    // compositeKeyHash and localMap are captured before composer.d0(). The measure
                    // policy and localMap are then passed to U.d_2.Y with keys B0.i_2.e and
                    // B0.i_2.d, in that order.
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val factory = B0.i_2.b
                    val skippableContent = z0.T_2.h(rowModifier)
                    composer.d0()
                    // If composer.O is true, composer.l receives the factory B0.i_2.b; otherwise
                    // composer.m0() runs and the factory goes unused.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    // app.preset.F_2.v runs when composer.O is true or composer.O() returns
                    // something other than compositeKeyHash. With O false and a stored 42 equal to
                    // a hash of 42, it is left out.
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // Kinds 2 and 6 hand skippableContent and key 2058660585 to app.preset.F_2.w
                    // in one call, where kind 4 calls skippableContent.d and
                    // composer.a0(2058660585) itself.
                    app.preset.F_2.w(0, skippableContent, U.x0_2(composer), composer, 2058660585)
                    val title = stringResource(2131887757, composer)
                    val titleStyle = (composer.k(S.F3.a) as S.E3).h
                    // The literal weight 1.0f passes this guard; a weight of zero or below would
                    // throw IllegalArgumentException before the text is drawn.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The title gets LayoutWeightElement(1.0f, true) and the h field of the S.E3
                    // value from composer.k(S.F3.a), while the button after it has no weight.
                    S.D3.b(
                        title, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, titleStyle, composer, 0, 0, 65532
                    )
                    val buttonContent = HeaderSingletons.headerButtonContent
                    // Kind 6 makes this same button call with
                    // SectionSingletons.headerButtonContent instead.
                    S.D0.i(content, null, false, null, null, buttonContent, composer, 196608, 30)
                    // Each of kinds 2, 4 and 6 ends with this same F_2.x call after its last
                    // child.
                    app.preset.F_2.x(composer, false, true, false, false)
                }
                return Unit
            }
            3 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = HeaderSingletons.iconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            4 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val verticalAlignment = g0.b_2.z
                    val modifierCompanion = g0.l.a
                    // Kind 4 passes 16 and 8 to a_2.m, and reuses g0.l.a with 14 for the icon size
                    // and 6 for the spacer below.
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(modifierCompanion, 16, 8)
                    composer.a0(693286680)
                    val measurePolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val factory = B0.i_2.b
                    val skippableContent = z0.T_2.h(rowModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    skippableContent.d(U.x0_2(composer), composer, 0)
                    composer.a0(2058660585)
                    val icon = bannerIcon()
                    // The icon tint and the message colour are both read from
                    // AppTheme.colors(composer).accent.
                    val iconTint = AppTheme.colors(composer).accent
                    S.Q0_2.a(
                        icon, null, androidx.compose.foundation.layout.d_2.m(modifierCompanion, 14), iconTint,
                        composer, 432, 0
                    )
                    SpacerComposable(composer, androidx.compose.foundation.layout.d_2.p(modifierCompanion, 6))
                    val message = stringResource(2131888807, composer)
                    // The message passes textColor and the fontSize from w4.p5_2.b(12) with flag
                    // 3072; the other text arguments stay zero or null.
                    val fontSize = w4.p5_2.b(12)
                    val textColor = AppTheme.colors(composer).accent
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    S.D3.b(
                        message, LayoutWeightElement(1.0f, true), textColor, fontSize, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131056
                    )
                    val trailingIcon = BannerSingletons.trailingIconContent
                    // Unlike kinds 2 and 6, kind 4 ends with an icon through S.D0.r rather than a
                    // button through S.D0.i.
                    S.D0.r(content, null, false, null, null, null, null, trailingIcon, composer, 805306368, 510)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
                return Unit
            }
            5 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = ActionSingletons.iconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            6 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val verticalAlignment = g0.b_2.z
                    composer.a0(693286680)
                    val modifierCompanion = g0.l.a
                    val measurePolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val factory = B0.i_2.b
                    // Kind 6 passes the bare g0.l.a where kinds 2 and 4 pass a modifier built from
                    // it.
                    val skippableContent = z0.T_2.h(modifierCompanion)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    app.preset.F_2.w(0, skippableContent, U.x0_2(composer), composer, 2058660585)
                    val title = stringResource(2131886277, composer)
                    val titleStyle = (composer.k(S.F3.a) as S.E3).h
                    val titleWeight = O0.t.v
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Kind 6 adds titleWeight as the sixth argument and passes 196608 and 65500
                    // where kind 2 passes 0 and 65532.
                    S.D3.b(
                        title, LayoutWeightElement(1.0f, true), 0L, 0L, null, titleWeight, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, titleStyle, composer, 196608, 0, 65500
                    )
                    val buttonContent = SectionSingletons.headerButtonContent
                    S.D0.i(content, null, false, null, null, buttonContent, composer, 196608, 30)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
                return Unit
            }
            7 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = SectionSingletons.iconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            8 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = ScreenSingletons.primaryIconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            9 -> {
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = ScreenSingletons.secondaryIconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
            else -> {
                // Kinds 10 and above, and negative kinds, land here with
                // AppearanceSingletons.iconContent.
                val composer = p1 as U.o_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val icon = AppearanceSingletons.iconContent
                    S.D0.r(content, null, false, null, null, null, null, icon, composer, 805306368, 510)
                }
                return Unit
            }
        }
    }
}
