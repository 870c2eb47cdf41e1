/*
 * Draws one capture text button as a Compose content lambda that is called with a scope, a
 * composer and a changed bitmask. The compact flag picks one of two layouts built from the same
 * pieces. The first is a fixed-height tile column holding an icon box over an optional label. The
 * second is a fixed-height row holding the icon box and a weighted column with the label and an
 * optional subtitle. In both layouts the icon box stacks LinkIcon.vector with a badge picked from
 * kind's ordinal and tinted with contentColor. All eight constructor values are read only inside
 * invoke.
 */
package app.firstrun

import S.D3
import S.Q0_2
import S.Y1_2

import androidx.compose.foundation.layout.LayoutWeightElement

import app.ui.J5_2
import app.ui.b6_2
import app.ui.r5_2

import app.ui2.LinkIcon

import app.android.p5_2

import app.ui3.TextLabels

import app.ui.dialog.SheetComposables

/**
 * Content of a capture text button. The compact form is a tile with the icon over an optional label,
 * the wide form is a row with the icon, the label and an optional subtitle.
 */
class TextButtonContent(
    @JvmField val compact: Boolean,
    @JvmField val width: Float,
    @JvmField val backgroundColor: Long,
    @JvmField val showLabel: Boolean,
    @JvmField val label: String,
    @JvmField val kind: TextButtonState,
    @JvmField val contentColor: Long,
    @JvmField val subtitle: String?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * composerArg is cast to U.o_2 and changedArg to Number before anything else, so other
     * argument types fail here with ClassCastException. The scope argument is never read.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        val changed = (changedArg as Number).toInt()
        // Only one case takes the T() path: bit 0x10 set, bit 0x01 clear and composer.E()
        // returning true. For example changed = 16 gives 16 and 17 = 16 and can take that path,
        // while 17 gives 17 and 0 gives 0, so both of those always draw.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.T()
        } else {
            // These alignments and the box scope are shared by both layouts. iconAlignment
            // positions the main icon and badgeAlignment every badge inside the 24 box, both
            // through boxScope.a.
            val badgeAlignment = g0.b_2.n
            val iconAlignment = g0.b_2.t
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val boxAlignment = g0.b_2.g
            val modifier = g0.l.a
            // compact picks the tile branch. Each branch opens with its own composer.Z key
            // (-849597246 or -847554563) and ends with two composer.q(false) calls, one for each Z
            // call made at its top level.
            if (compact) {
                composer.Z(-849597246)
                // The tile is width minus 4 wide and 48 high, with backgroundColor applied with
                // the shape from K.e_2.b(8f). A width of 80 gives a 76 wide tile.
                val columnModifier = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.g(
                        androidx.compose.foundation.layout.d_2.p(modifier, width - 4), 48f
                    ),
                    backgroundColor, K.e_2.b(8f)
                )
                val columnAlignment = g0.b_2.C
                val columnArrangement = D.j_2.d
                // Column: icon box with the optional label below
                composer.a0(-483455358)
                // The column policy is built from columnArrangement and columnAlignment. The hash
                // from composer.P_2 and the locals from composer.m() are read before d0 is called,
                // and the node below receives both.
                val columnPolicy = D.x_2.a(columnArrangement, columnAlignment, composer)
                composer.a0(-1323940314)
                val columnHash = composer.P_2
                val columnLocals = composer.m()
                val nodeFactory = B0.i_2.b
                val columnContent = z0.T_2.h(columnModifier)
                composer.d0()
                // When composer.O is true, a node is made from nodeFactory through l; otherwise m0
                // is called. The hash write below runs on that same flag, and also when the value
                // from composer.O() differs from columnHash.
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                val setMeasurePolicy = B0.i_2.e
                U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
                val setLocals = B0.i_2.d
                U.d_2.Y(setLocals, composer, columnLocals)
                val setHash = B0.i_2.f
                if (composer.O || composer.O() != columnHash) {
                    app.preset.F_2.v(columnHash, composer, columnHash, setHash)
                }
                // The column content goes to F_2.w with the marker 2058660585. The same emit
                // sequence repeats for the icon box here, and for the row, icon box and text
                // column in the wide layout.
                app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)
                // Box: main icon with a state badge
                val boxModifier = androidx.compose.foundation.layout.d_2.m(modifier, 24f)
                // The icon box is 24 square. Its children get their modifiers through boxScope.a,
                // so the 20 main icon and the 10 or 11 badge can use different alignments inside
                // it.
                composer.a0(733328855)
                val boxPolicy = D.r_2.c(boxAlignment, false, composer)
                composer.a0(-1323940314)
                val boxHash = composer.P_2
                val boxLocals = composer.m()
                val boxContent = z0.T_2.h(boxModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, boxPolicy)
                U.d_2.Y(setLocals, composer, boxLocals)
                if (composer.O || composer.O() != boxHash) {
                    app.preset.F_2.v(boxHash, composer, boxHash, setHash)
                }
                app.preset.F_2.w(0, boxContent, U.x0_2(composer), composer, 2058660585)
                // The main icon is always LinkIcon.vector tinted with iconTint (m0.s_2.d). Only
                // the badge depends on kind, and it uses contentColor instead.
                val mainIcon = LinkIcon.vector
                val mainIconModifier = boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 20f), iconAlignment)
                val iconTint = m0.s_2.d
                Q0_2.a(mainIcon, null, mainIconModifier, iconTint, composer, 3126, 0)
                // The badge follows kind's ordinal. Ordinal 0 draws no badge and 1 depends on
                // LocalBoldTextEnabled. Ordinals 2 and 3 draw J5_2 and b6_2 at size 11 with
                // badgeAlignment. Any higher ordinal throws what F_2.o returns, so a new
                // TextButtonState entry needs a branch here and in the wide layout.
                when (kind.ordinal) {
                    0 -> {
                        composer.Z(-1077415181)
                        composer.q(false)
                    }
                    1 -> {
                        composer.Z(-1077432414)
                        // LocalBoldTextEnabled is read through composer.k and cast to Boolean.
                        // True draws the r5_2 vector at size 11. False calls Y1_2 with a size 10
                        // modifier, contentColor and 1.5f instead. Only the compact tile makes
                        // this check; the wide layout always uses r5_2.
                        if (composer.k(SheetComposables.LocalBoldTextEnabled) as Boolean) {
                            composer.Z(959360661)
                            Q0_2.a(
                                r5_2.a(), null,
                                boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                                contentColor, composer, 48, 0
                            )
                            composer.q(false)
                        } else {
                            composer.Z(959527658)
                            Y1_2.a(
                                boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 10f), badgeAlignment),
                                contentColor, 1.5f, 0L, 0, composer, 384, 24
                            )
                            composer.q(false)
                        }
                        // This closes the -1077432414 group after the inner if/else has closed its
                        // own group, so ordinal 1 ends with two q(false) calls.
                        composer.q(false)
                    }
                    2 -> {
                        composer.Z(-1077446419)
                        Q0_2.a(
                            J5_2.a(), null,
                            boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                            contentColor, composer, 48, 0
                        )
                        composer.q(false)
                    }
                    3 -> {
                        composer.Z(-1077439577)
                        Q0_2.a(
                            b6_2.a(), null,
                            boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                            contentColor, composer, 48, 0
                        )
                        composer.q(false)
                    }
                    else -> throw app.preset.F_2.o(-1077447957, composer, false)
                }
                app.preset.F_2.x(composer, false, true, false, false)
                composer.Z(491905568)
                // The label shows only when showLabel is true, at font size 9 with line height 10
                // and alignment U0.i_2(3). It is tinted with iconTint like the main icon, not with
                // contentColor.
                if (showLabel) {
                    val fontSize = p5_2.b(9)
                    val lineHeight = p5_2.b(10)
                    val textAlign = U0.i_2(3)
                    D3.b(
                        label, null, iconTint, fontSize, null, null, null, 0L, null, textAlign, lineHeight, 2, false, 2, 0,
                        null, null, composer, 3456, 3126, 119282
                    )
                }
                app.preset.F_2.x(composer, false, false, true, false)
                composer.q(false)
                composer.q(false)
            } else {
                composer.Z(-847554563)
                // padding is subtracted from width to size the row, and is also passed to F_2.t
                // when the row policy is built.
                val padding = 8f
                // The row is width minus 8 wide and 40 high, with backgroundColor over the
                // K.e_2.b(10f) shape, then passed through a_2.n with 9f and 0f. A width of 200
                // gives a 192 row.
                val rowModifier = androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.d_2.p(modifier, width - padding), 40f
                        ),
                        backgroundColor, K.e_2.b(10f)
                    ),
                    9f, 0.0f, 2
                )
                // Row: icon box, then label and subtitle
                val rowPolicy = app.preset.F_2.t(padding, composer, 693286680, g0.b_2.z, composer)
                composer.a0(-1323940314)
                val rowHash = composer.P_2
                val rowLocals = composer.m()
                val nodeFactory = B0.i_2.b
                val rowContent = z0.T_2.h(rowModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                val setMeasurePolicy = B0.i_2.e
                U.d_2.Y(setMeasurePolicy, composer, rowPolicy)
                val setLocals = B0.i_2.d
                U.d_2.Y(setLocals, composer, rowLocals)
                val setHash = B0.i_2.f
                if (composer.O || composer.O() != rowHash) {
                    app.preset.F_2.v(rowHash, composer, rowHash, setHash)
                }
                app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
                // This icon box matches the compact one with two differences: the main icon is 22
                // rather than 20, and the ordinal 1 badge never checks LocalBoldTextEnabled.
                val boxModifier = androidx.compose.foundation.layout.d_2.m(modifier, 24f)
                composer.a0(733328855)
                val boxPolicy = D.r_2.c(boxAlignment, false, composer)
                composer.a0(-1323940314)
                val boxHash = composer.P_2
                val boxLocals = composer.m()
                val boxContent = z0.T_2.h(boxModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, boxPolicy)
                U.d_2.Y(setLocals, composer, boxLocals)
                if (composer.O || composer.O() != boxHash) {
                    app.preset.F_2.v(boxHash, composer, boxHash, setHash)
                }
                app.preset.F_2.w(0, boxContent, U.x0_2(composer), composer, 2058660585)
                val mainIcon = LinkIcon.vector
                val mainIconModifier = boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 22f), iconAlignment)
                val iconTint = m0.s_2.d
                Q0_2.a(mainIcon, null, mainIconModifier, iconTint, composer, 3126, 0)
                // The ordinal mapping is the same as in the tile but uses its own group keys.
                // Ordinal 1 always draws the r5_2 badge at 11, and an ordinal above 3 again throws
                // what F_2.o returns.
                when (kind.ordinal) {
                    0 -> {
                        composer.Z(-1077360845)
                        composer.q(false)
                    }
                    1 -> {
                        composer.Z(-1077366639)
                        Q0_2.a(
                            r5_2.a(), null,
                            boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                            contentColor, composer, 48, 0
                        )
                        composer.q(false)
                    }
                    2 -> {
                        composer.Z(-1077378574)
                        Q0_2.a(
                            J5_2.a(), null,
                            boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                            contentColor, composer, 48, 0
                        )
                        composer.q(false)
                    }
                    3 -> {
                        composer.Z(-1077372596)
                        Q0_2.a(
                            b6_2.a(), null,
                            boxScope.a(androidx.compose.foundation.layout.d_2.m(modifier, 11f), badgeAlignment),
                            contentColor, composer, 48, 0
                        )
                        composer.q(false)
                    }
                    else -> throw app.preset.F_2.o(-1077380508, composer, false)
                }
                app.preset.F_2.x(composer, false, true, false, false)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                }
                // A weight of 1 with fill set to true gives the text column the row width left
                // over after the 24 icon box. The label and subtitle are then measured against
                // that remaining width, not the full row.
                val weightModifier = LayoutWeightElement(1.0f, true)
                val columnArrangement = D.j_2.d
                composer.a0(-483455358)
                // The text column uses g0.b_2.B as its alignment, while the compact column uses
                // g0.b_2.C. The arrangement D.j_2.d is the same in both.
                val columnPolicy = D.x_2.a(columnArrangement, g0.b_2.B, composer)
                composer.a0(-1323940314)
                val columnHash = composer.P_2
                val columnLocals = composer.m()
                val columnContent = z0.T_2.h(weightModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
                U.d_2.Y(setLocals, composer, columnLocals)
                if (composer.O || composer.O() != columnHash) {
                    app.preset.F_2.v(columnHash, composer, columnHash, setHash)
                }
                app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)
                // The label uses size 12 with a line height of 9, which is below its font size,
                // plus labelWeight O0.t.v. It is tinted with iconTint.
                val labelSize = p5_2.b(12)
                val labelLineHeight = p5_2.b(9)
                val labelWeight = O0.t.v
                TextLabels.Label(label, null, labelSize, labelLineHeight, iconTint, labelWeight, null, composer, 224640, 194)
                composer.Z(-1077349903)
                // subtitle is copied into a local so the null check and the D3.b call use the same
                // value. A null subtitle draws nothing under the label.
                val subtitle = this.subtitle
                if (subtitle != null) {
                    // The subtitle uses contentColor, size 9 and line height 11, so it takes the
                    // badge color rather than the label's iconTint.
                    D3.b(
                        subtitle, null, contentColor, p5_2.b(9), null, null, null, 0L, null, null, p5_2.b(11), 2, false, 1,
                        0, null, null, composer, 3072, 3126, 119794
                    )
                }
                // Two F_2.x calls follow, one after the text column and one after the row. The two
                // q(false) calls after them match the Z calls at -847554563 and -1077349903 in
                // this branch.
                app.preset.F_2.x(composer, false, false, true, false)
                app.preset.F_2.x(composer, false, false, true, false)
                composer.q(false)
                composer.q(false)
            }
        }
        // Unit is returned whether the body took the T() path or drew either layout.
        return Unit
    }
}
