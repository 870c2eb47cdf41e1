/*
 * Supplies the content of the first-run screens as instances of a three-argument function: each
 * instance keeps a fixed caseIndex, and invoke switches on it to pick what to emit through the
 * composer it is handed. The companion object holds thirty shared instances with indices 0 to 29.
 * Indices 0 to 18 are handled inline, 19 to 28 go to private render methods, and any other value
 * falls to the default branch. Each branch casts its untyped arguments, checks the changed flags
 * against the composer, then either calls c.T() or emits text, icons and layouts. Icon vectors are
 * built on first use, stored in static fields and read back on later calls.
 */
package app.firstrun

import S.D3
import S.E3
import S.F3
import S.Q0_2
import S.Y0_2
import androidx.compose.foundation.layout.LayoutWeightElement
import app.ui2.ContentLambda
import app.ui2.LinkIcon
import app.ui3.FirstRunSteps
import theme.AppTheme
import app.ui.B5_2
import app.ui.C5_2
import app.ui.J5_2
import app.ui.S5_2
import app.ui.b7_2
import app.ui.c7_2
import app.ui.i4_2
import app.ui.p6_2
import app.ui.r6_2
import app.ui.y6_2
import app.android.p5_2

/** Content lambdas of the first-run screens; [caseIndex] selects which one runs. */
class FirstRunPageLambda(@JvmField val caseIndex: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Holds one instance per index from 0 to 29. Callers can share these instead of building new
     * ones, because an instance's only state is its immutable caseIndex.
     */
    companion object {
        /**
         * Index 0 runs the first inline branch of invoke, which emits a single string resource
         * with no styling arguments.
         */
        @JvmField val caseZero = FirstRunPageLambda(0)
        @JvmField val caseOne = FirstRunPageLambda(1)
        @JvmField val caseTwo = FirstRunPageLambda(2)
        @JvmField val caseThree = FirstRunPageLambda(3)
        @JvmField val caseFour = FirstRunPageLambda(4)
        @JvmField val caseFive = FirstRunPageLambda(5)
        @JvmField val caseSix = FirstRunPageLambda(6)
        @JvmField val caseSeven = FirstRunPageLambda(7)
        @JvmField val caseEight = FirstRunPageLambda(8)
        @JvmField val caseNine = FirstRunPageLambda(9)
        @JvmField val caseTen = FirstRunPageLambda(10)
        @JvmField val caseEleven = FirstRunPageLambda(11)
        @JvmField val caseTwelve = FirstRunPageLambda(12)
        @JvmField val caseThirteen = FirstRunPageLambda(13)
        @JvmField val caseFourteen = FirstRunPageLambda(14)
        @JvmField val caseFifteen = FirstRunPageLambda(15)
        @JvmField val caseSixteen = FirstRunPageLambda(16)
        @JvmField val caseSeventeen = FirstRunPageLambda(17)
        @JvmField val caseEighteen = FirstRunPageLambda(18)
        @JvmField val caseNineteen = FirstRunPageLambda(19)
        @JvmField val caseTwenty = FirstRunPageLambda(20)
        @JvmField val caseTwentyOne = FirstRunPageLambda(21)
        @JvmField val caseTwentyTwo = FirstRunPageLambda(22)
        @JvmField val caseTwentyThree = FirstRunPageLambda(23)
        @JvmField val caseTwentyFour = FirstRunPageLambda(24)
        @JvmField val caseTwentyFive = FirstRunPageLambda(25)
        @JvmField val caseTwentySix = FirstRunPageLambda(26)
        @JvmField val caseTwentySeven = FirstRunPageLambda(27)
        @JvmField val caseTwentyEight = FirstRunPageLambda(28)
        /**
         * Index 29 has no explicit branch in invoke and lands in the else branch, as any index
         * outside 0 to 28 would, negative ones included.
         */
        @JvmField val caseTwentyNine = FirstRunPageLambda(29)
    }

    /**
     * Emits the plan comparison for index 19. It writes a step header, then one card per plan
     * (tag, title and description), then two icon rows whose icons are built once and cached. It
     * returns Unit whichever branch runs.
     */
    private fun renderPlanCards(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        // The cast throws ClassCastException if scope is not a D.y_2. The value is not read
        // afterwards, so the cast acts only as a type check.
        val columnScope = scope as D.y_2
        val composer = composerArg as U.o_2
        // changedArg must be a Number. A null or non-numeric value makes the cast throw before
        // anything is emitted.
        val intValue = (changedArg as Number).toInt()
        // 0x11 is 17, which keeps bits 0 and 4. The test passes only when bit 4 is set and bit 0
        // is clear. For example, 16 gives 16 and then consults composer.E(); 17 gives 17 and 0
        // gives 0, and both always take the else branch.
        if ((intValue and 0x11) == 16 && composer.E()) {
            composer.T()
        } else {
            // The header receives two string resource ids and trailing zeros. Case 17 passes null
            // as the second id with a final argument of 2.
            FirstRunSteps.StepHeader(2131887477, 2131887470, composer, 0, 0)
            // The composer.q(false) after the loop matches this call. Both sit on the same path,
            // so any early exit added between them would leave the two out of step.
            composer.Z(2023419469)
            // Each plan is a triple of tag text shown as given, a title resource id and a
            // description resource id.
            val freePlan = Triple("FREE", 2131887472, 2131887471)
            val freeHighlighted = false
            // This is the only plan flagged true, so only its tag takes the .a colour below.
            val proPlan = Triple("PRO · ULTRA", 2131887476, 2131887475)
            val proHighlighted = true
            // The loop body runs once per plan in list order, so FREE is emitted before PRO ·
            // ULTRA. Reordering the list reorders the cards.
            for (entry in listOf(Pair(freePlan, freeHighlighted), Pair(proPlan, proHighlighted))) {
                val plan = entry.first
                val booleanValue = entry.second
                // ContentLambda receives the plan's highlight flag, so the card modifier differs
                // between the two plans. The 8 is passed unchanged.
                val modifier = g0.a_2.b(g0.l.a, ContentLambda(booleanValue, 8))
                val spacing = D.j_2.h(6f)
                val alignment = g0.b_2.B
                // Each card follows the same setup order: a0, build the measure policy with 6f
                // spacing, a0 again, read keys, d0, create or reuse the node, set its values, then
                // F_2.w. The F_2.x call at the end of the body comes after this sequence.
                composer.a0(-483455358)
                val measurePolicy = D.x_2.a(spacing, alignment, composer)
                composer.a0(-1323940314)
                // The key hash is read before d0 and the node calls, then compared with
                // composer.O() further down. Reading it later would compare a different value.
                val keyHash = composer.P_2
                val compositionLocalMap = composer.m()
                val nodeFactory = B0.i_2.b
                val composableLambda = z0.T_2.h(modifier)
                composer.d0()
                // When composer.O is true, a new node comes from the factory through l. Otherwise
                // m0 is called instead. Exactly one of the two runs per card.
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                U.d_2.Y(B0.i_2.d, composer, compositionLocalMap)
                val nodeSetter = B0.i_2.f
                // F_2.v runs when composer.O is true or the stored composer.O() value differs from
                // the key hash read above. When neither holds, the call is skipped.
                if (composer.O || !(composer.O() == keyHash)) {
                    app.preset.F_2.v(keyHash, composer, keyHash, nodeSetter)
                }
                // The lambda derived from the card modifier is passed here together with the
                // wrapped composer, after the measure policy and local map have been set.
                app.preset.F_2.w(0, composableLambda, U.x0_2(composer), composer, 2058660585)
                val text = plan.first
                // Picks the tag colour from the theme object read through S.y0_2.a. Highlighted
                // plans get its .a field and the others its .s field. For FREE, false selects .s;
                // for PRO · ULTRA, true selects .a.
                val tagColor = if (booleanValue) {
                    composer.Z(-1725547060)
                    (composer.k(S.y0_2.a) as S.w0_2).a
                } else {
                    composer.Z(-1725545803)
                    (composer.k(S.y0_2.a) as S.w0_2).s
                }
                // Both colour branches call composer.Z with their own key, and this single
                // q(false) follows whichever of them ran.
                composer.q(false)
                // Writes the plan's tag at size 12 with weight O0.t.w in the chosen colour. The
                // tag text is a literal, not a resource.
                D3.b(
                    text, null, tagColor, p5_2.b(12), null, O0.t.w, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 199680, 0, 131026
                )
                // The title resource id is resolved through i4_2.a and the composer before the
                // text call, then set at size 15 with the value this code names medium.
                val title = i4_2.a(plan.second, composer)
                val medium = O0.t.v
                D3.b(
                    title, null, 0L, p5_2.b(15), null, medium, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 199680, 0, 131030
                )
                // The description uses the same .s theme colour as non-highlighted tags, at size
                // 13 with no weight argument.
                D3.b(
                    i4_2.a(plan.third, composer), null, (composer.k(S.y0_2.a) as S.w0_2).s, p5_2.b(13), null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
                // Called once per card after its three texts, following the setup sequence that
                // card opened.
                app.preset.F_2.x(composer, false, true, false, false)
            }
            // Follows the composer.Z(2023419469) call made before the loop, once both cards are
            // done.
            composer.q(false)
            // Outlined.CardGiftcard, built once and cached
            var giftIcon = w4.u0_2.a
            // The vector is built only while the static field is null. Every later call reads the
            // stored value back and skips the path steps.
            if (giftIcon == null) {
                val builder = q0.e_2("Outlined.CardGiftcard", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = app.preset.H_2.a
                val brush = m0.L_2(m0.s_2.b)
                val path = U.h0_2(3)
                path.r(20.0f, 6.0f)
                path.o(-2.18f)
                path.l(0.11f, -0.31f, 0.18f, -0.65f, 0.18f, -1.0f)
                path.l(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                path.l(-1.05f, 0.0f, -1.96f, 0.54f, -2.5f, 1.35f)
                path.q(-0.5f, 0.67f)
                path.q(-0.5f, -0.68f)
                path.k(10.96f, 2.54f, 10.05f, 2.0f, 9.0f, 2.0f)
                path.k(7.34f, 2.0f, 6.0f, 3.34f, 6.0f, 5.0f)
                path.l(0.0f, 0.35f, 0.07f, 0.69f, 0.18f, 1.0f)
                path.p(4.0f, 6.0f)
                path.l(-1.11f, 0.0f, -1.99f, 0.89f, -1.99f, 2.0f)
                path.p(2.0f, 19.0f)
                path.l(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f)
                path.o(16.0f)
                path.l(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f)
                path.p(22.0f, 8.0f)
                path.l(0.0f, -1.11f, -0.89f, -2.0f, -2.0f, -2.0f)
                path.j()
                path.r(15.0f, 4.0f)
                path.l(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                path.u(-0.45f, 1.0f, -1.0f, 1.0f)
                path.u(-1.0f, -0.45f, -1.0f, -1.0f)
                path.u(0.45f, -1.0f, 1.0f, -1.0f)
                path.j()
                path.r(9.0f, 4.0f)
                path.l(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                path.u(-0.45f, 1.0f, -1.0f, 1.0f)
                path.u(-1.0f, -0.45f, -1.0f, -1.0f)
                path.u(0.45f, -1.0f, 1.0f, -1.0f)
                B0.E_2.o(path, 20.0f, 19.0f, 4.0f, 19.0f)
                path.y(-2.0f)
                path.o(16.0f)
                path.y(2.0f)
                path.j()
                path.r(20.0f, 14.0f)
                path.p(4.0f, 14.0f)
                path.p(4.0f, 8.0f)
                path.o(5.08f)
                path.p(7.0f, 10.83f)
                path.p(8.62f, 12.0f)
                path.p(12.0f, 7.4f)
                path.q(3.38f, 4.6f)
                path.p(17.0f, 10.83f)
                path.p(14.92f, 8.0f)
                path.p(20.0f, 8.0f)
                path.y(6.0f)
                path.j()
                // Hands the finished path data and the brush to the builder. This must come after
                // the final path.j() so the builder receives the whole outline.
                q0.e_2.a(builder, path.g, 0, brush, null, 1.0f, 0, 2, 1.0f)
                // The built icon is stored right after b(), so the next render finds a non-null
                // field and reuses it.
                giftIcon = builder.b()
                w4.u0_2.a = giftIcon
            }
            // The first icon row pairs the cached gift icon with its string resource. The thumb
            // icon row follows it.
            FirstRunSteps.IconTextRow(giftIcon, 2131887473, composer, 0)
            // Outlined.ThumbUp, built once and cached
            var thumbIcon = app.android.M0_2.a
            // Same build-once check as the gift icon, using its own static field.
            if (thumbIcon == null) {
                val builder = q0.e_2("Outlined.ThumbUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = app.preset.H_2.a
                val brush = m0.L_2(m0.s_2.b)
                val path = U.h0_2(3)
                path.r(9.0f, 21.0f)
                path.o(9.0f)
                path.l(0.83f, 0.0f, 1.54f, -0.5f, 1.84f, -1.22f)
                path.q(3.02f, -7.05f)
                path.l(0.09f, -0.23f, 0.14f, -0.47f, 0.14f, -0.73f)
                path.y(-2.0f)
                path.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                path.o(-6.31f)
                path.q(0.95f, -4.57f)
                path.q(0.03f, -0.32f)
                path.l(0.0f, -0.41f, -0.17f, -0.79f, -0.44f, -1.06f)
                path.p(14.17f, 1.0f)
                path.p(7.58f, 7.59f)
                path.k(7.22f, 7.95f, 7.0f, 8.45f, 7.0f, 9.0f)
                path.y(10.0f)
                path.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.j()
                path.r(9.0f, 9.0f)
                path.q(4.34f, -4.34f)
                path.p(12.0f, 10.0f)
                path.o(9.0f)
                path.y(2.0f)
                path.q(-3.0f, 7.0f)
                path.n(9.0f)
                path.x(9.0f)
                path.j()
                path.r(1.0f, 9.0f)
                path.o(4.0f)
                path.y(12.0f)
                path.n(1.0f)
                path.j()
                q0.e_2.a(builder, path.g, 0, brush, null, 1.0f, 0, 2, 1.0f)
                thumbIcon = builder.b()
                app.android.M0_2.a = thumbIcon
            }
            // The plan step ends with this row. No composer calls follow it before the method
            // returns.
            FirstRunSteps.IconTextRow(thumbIcon, 2131887474, composer, 0)
        }
        return Unit
    }

    /**
     * Emits one string resource for index 20, coloured with the theme's .s field. It uses the same
     * cast and changed-flag check as every other branch.
     */
    private fun renderTextButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        // Same 0x11 check as the other branches: a value of 16 with c.E() true leads to c.T() and
        // nothing is emitted.
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131887428, c), null, (c.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 1, 0, null, null, c, 0, 3072, 122874
            )
        }
        return Unit
    }

    /**
     * Emits one uncoloured string resource for index 21, passing 1 in the argument slot where
     * index 20 also passes 1.
     */
    private fun renderOutlinedButtonLabel(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131887461, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                null, c, 0, 3072, 122878
            )
        }
        return Unit
    }

    /**
     * Same shape as renderOutlinedButtonLabel but with a different string resource, and serves
     * index 22.
     */
    private fun renderOutlinedTextButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131887481, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                null, c, 0, 3072, 122878
            )
        }
        return Unit
    }

    /**
     * Emits an icon, a spacer and a text in that order for index 23. The order sets how the three
     * appear inside the given scope.
     */
    private fun renderButtonWithIcon(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            // LinkIcon.icon is read directly each time. Unlike the vectors in this file, it is not
            // built or cached here.
            val icon = LinkIcon.icon
            val baseModifier = g0.l.a
            // The icon is sized at 20 with no content description and no explicit tint (0L).
            Q0_2.a(icon, null, androidx.compose.foundation.layout.d_2.m(baseModifier, 20f), 0L, c, 438, 8)
            // An 8f gap separates the icon from the label. renderOutlinedButtonWithIcon uses 18
            // and 6f for the same pair.
            app.ui.F_2.a(c, androidx.compose.foundation.layout.d_2.p(baseModifier, 8f))
            D3.b(
                i4_2.a(2131889448, c), null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 196608, 0, 131038
            )
        }
        return Unit
    }

    /**
     * Emits a cached Build icon at size 18, a 6f spacer and a string resource for index 24.
     */
    private fun renderOutlinedButtonWithIcon(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            // Filled.Build, built once and cached
            var buildIcon = B5_2.a
            // The icon is built only while B5_2.a is null. Later calls for index 24 reuse the
            // stored vector.
            if (buildIcon == null) {
                val builder = q0.e_2("Filled.Build", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = app.preset.H_2.a
                val brush = m0.L_2(m0.s_2.b)
                val path = U.h0_2(3)
                path.r(22.7f, 19.0f)
                path.q(-9.1f, -9.1f)
                path.l(0.9f, -2.3f, 0.4f, -5.0f, -1.5f, -6.9f)
                path.l(-2.0f, -2.0f, -5.0f, -2.4f, -7.4f, -1.3f)
                path.p(9.0f, 6.0f)
                path.p(6.0f, 9.0f)
                path.p(1.6f, 4.7f)
                path.k(0.4f, 7.1f, 0.9f, 10.1f, 2.9f, 12.1f)
                path.l(1.9f, 1.9f, 4.6f, 2.4f, 6.9f, 1.5f)
                path.q(9.1f, 9.1f)
                path.l(0.4f, 0.4f, 1.0f, 0.4f, 1.4f, 0.0f)
                path.q(2.3f, -2.3f)
                path.l(0.5f, -0.4f, 0.5f, -1.1f, 0.1f, -1.4f)
                path.j()
                q0.e_2.a(builder, path.g, 0, brush, null, 1.0f, 0, 2, 1.0f)
                buildIcon = builder.b()
                B5_2.a = buildIcon
            }
            val baseModifier = g0.l.a
            // The icon is drawn with no content description and no explicit tint (0L), like the
            // link icon.
            Q0_2.a(buildIcon, null, androidx.compose.foundation.layout.d_2.m(baseModifier, 18f), 0L, c, 432, 8)
            // The spacer sits between icon and text, so the text follows a 6f gap.
            app.ui.F_2.a(c, androidx.compose.foundation.layout.d_2.p(baseModifier, 6f))
            D3.b(
                i4_2.a(2131889650, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                null, c, 0, 3072, 122878
            )
        }
        return Unit
    }

    /**
     * Emits a single unstyled string resource for index 25, with the same arguments as indices 26
     * to 28 apart from the resource id.
     */
    private fun renderLinkTextButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131888872, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 0, 0, 131070
            )
        }
        return Unit
    }

    /**
     * Index 26: one unstyled string resource, same argument shape as renderLinkTextButton.
     */
    private fun renderCompactTextButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131888873, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 0, 0, 131070
            )
        }
        return Unit
    }

    /**
     * Index 27: one unstyled string resource, same argument shape as renderLinkTextButton.
     */
    private fun renderDenseTextButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131887480, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 0, 0, 131070
            )
        }
        return Unit
    }

    /**
     * Index 28: one unstyled string resource. It is the last index with its own method before the
     * else branch.
     */
    private fun renderFilledButton(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val buttonScope = scope as D.f0_2
        val c = composerArg as U.o_2
        val i = (changedArg as Number).toInt()
        if ((i and 0x11) == 16 && c.E()) {
            c.T()
        } else {
            D3.b(
                i4_2.a(2131888868, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 0, 0, 131070
            )
        }
        return Unit
    }

    /**
     * Switches on caseIndex to choose what to emit. Each branch casts scope to the type it needs,
     * so calling an instance with the wrong scope type throws ClassCastException. Every branch
     * returns Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Computed on every call, whichever branch runs. Only cases 17 and 18 read it.
        val baseModifier = g0.l.a
        // Branches 0 to 18 are written inline and 19 to 28 delegate to private methods. Values
        // outside 0 to 28 share the else branch.
        when (caseIndex) {
            // Each inline button branch casts the scope to D.f0_2, checks the changed flags with
            // the 0x11 mask and then emits one string resource.
            0 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131886571, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            1 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131889393, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            2 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131889394, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            // Index 3 passes O0.t.v, the value the plan cards call medium, as the font weight.
            // Index 4 does the same with another resource.
            3 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131890190, c), null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, c, 196608, 0, 131038
                    )
                }
                return Unit
            }
            4 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131890684, c), null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, c, 196608, 0, 131038
                    )
                }
                return Unit
            }
            // Indices 5, 6 and 7 share one shape: a text style read from the .n field of the E3
            // object behind F3.a, U0.i_2(3) in the alignment position and 2 in the argument slot
            // where the other branches pass 0.
            5 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    val text = i4_2.a(2131888636, c)
                    val style = (c.k(F3.a) as E3).n
                    D3.b(
                        text, null, 0L, 0L, null, null, null, 0L, null, U0.i_2(3), 0L, 0, false, 2, 0, null, style,
                        c, 0, 3072, 56830
                    )
                }
                return Unit
            }
            // Cases 6 and 7 use the same resource id and arguments, so instances 6 and 7 emit
            // identical content. Change both if they must stay alike.
            6 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    val text = i4_2.a(2131888627, c)
                    val style = (c.k(F3.a) as E3).n
                    D3.b(
                        text, null, 0L, 0L, null, null, null, 0L, null, U0.i_2(3), 0L, 0, false, 2, 0, null, style,
                        c, 0, 3072, 56830
                    )
                }
                return Unit
            }
            7 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    val text = i4_2.a(2131888627, c)
                    val style = (c.k(F3.a) as E3).n
                    D3.b(
                        text, null, 0L, 0L, null, null, null, 0L, null, U0.i_2(3), 0L, 0, false, 2, 0, null, style,
                        c, 0, 3072, 56830
                    )
                }
                return Unit
            }
            8 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131886257, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            9 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131886245, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            10 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131889278, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            // Index 11 derives a style from the .j field of the same E3 object, overriding the
            // weight with O0.t.w through J0.y_2.a.
            11 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    // The style is built inline inside the call, so it is recomputed on every call
                    // that reaches this else branch.
                    D3.b(
                        i4_2.a(2131889137, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null,
                        J0.y_2.a((c.k(F3.a) as E3).j, 0L, 0L, O0.t.w, null, 0L, 0L, null, 16777211),
                        c, 0, 0, 65534
                    )
                }
                return Unit
            }
            12 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131888143, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            13 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131888070, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            14 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131886562, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            15 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131889925, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            16 -> {
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131889395, c), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, c, 0, 0, 131070
                    )
                }
                return Unit
            }
            // Index 17 emits a header, then a row of accent icon plus a title and subtitle column,
            // then a medium note and four icon-and-label link rows. Each layout follows the same
            // a0, d0, node and set-value sequence used in the plan cards.
            17 -> {
                val columnScope = scope as D.y_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    // Passes null for the second header resource and 2 as the last argument,
                    // unlike the other headers, which pass two ids and 0.
                    FirstRunSteps.StepHeader(2131887488, null, c, 0, 2)
                    // Uses the same ContentLambda(false, 8) modifier as a non-highlighted plan
                    // card.
                    val modifier = g0.a_2.b(baseModifier, ContentLambda(false, 8))
                    // This one spacing value is shared by the outer row and every link row below,
                    // so changing it changes both.
                    val rowSpacing = 12f
                    val spacing = D.j_2.h(rowSpacing)
                    val alignment = g0.b_2.y
                    // Unlike the column cards, this row's measure policy comes from D.e0_2 with
                    // vertical alignment g0.b_2.y.
                    c.a0(693286680)
                    val measurePolicy = D.e0_2.a(spacing, alignment, c)
                    c.a0(-1323940314)
                    val keyHash = c.P_2
                    val compositionLocalMap = c.m()
                    val nodeFactory = B0.i_2.b
                    val composableLambda = z0.T_2.h(modifier)
                    c.d0()
                    if (c.O) {
                        c.l(nodeFactory)
                    } else {
                        c.m0()
                    }
                    val nodeSetterE = B0.i_2.e
                    U.d_2.Y(nodeSetterE, c, measurePolicy)
                    val nodeSetterD = B0.i_2.d
                    U.d_2.Y(nodeSetterD, c, compositionLocalMap)
                    val nodeSetterF = B0.i_2.f
                    // The same create-or-reuse rule as in the cards: F_2.v runs when c.O is true
                    // or c.O() differs from the key hash read before d0.
                    if (c.O || !(c.O() == keyHash)) {
                        app.preset.F_2.v(keyHash, c, keyHash, nodeSetterF)
                    }
                    // Here the lambda is called directly through d, followed by a separate
                    // a0(2058660585), rather than through F_2.w. Case 18 uses the same pair.
                    composableLambda.d(U.x0_2(c), c, 0)
                    c.a0(2058660585)
                    // The header icon is tinted with the theme's accent colour at size 24, while
                    // the link icons below use the .a colour at size 20.
                    val headerIcon = J5_2.a()
                    val headerTint = AppTheme.colors(c).accent
                    Q0_2.a(
                        headerIcon, null, androidx.compose.foundation.layout.d_2.m(baseModifier, 24f), headerTint,
                        c, 432, 0
                    )
                    // The nested column uses 3f spacing and reuses the row's node factory and
                    // setters.
                    val columnSpacing = D.j_2.h(3f)
                    val columnAlignment = g0.b_2.B
                    c.a0(-483455358)
                    val columnMeasurePolicy = D.x_2.a(columnSpacing, columnAlignment, c)
                    c.a0(-1323940314)
                    val columnKeyHash = c.P_2
                    val columnLocalMap = c.m()
                    val columnLambda = z0.T_2.h(baseModifier)
                    c.d0()
                    if (c.O) {
                        c.l(nodeFactory)
                    } else {
                        c.m0()
                    }
                    U.d_2.Y(nodeSetterE, c, columnMeasurePolicy)
                    U.d_2.Y(nodeSetterD, c, columnLocalMap)
                    if (c.O || !(c.O() == columnKeyHash)) {
                        app.preset.F_2.v(columnKeyHash, c, columnKeyHash, nodeSetterF)
                    }
                    // The column content starts here, so the title and subtitle below belong to
                    // the column rather than the row.
                    app.preset.F_2.w(0, columnLambda, U.x0_2(c), c, 2058660585)
                    val title = i4_2.a(2131887485, c)
                    val medium = O0.t.v
                    D3.b(
                        title, null, 0L, p5_2.b(15), null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, c, 199680, 0, 131030
                    )
                    D3.b(
                        i4_2.a(2131887484, c), null, Y0_2.f(c).s, p5_2.b(13), null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, c, 3072, 0, 131058
                    )
                    // Two F_2.x calls run back to back, the first after the column's setup
                    // sequence and the second after the outer row's. The note and link rows below
                    // come after both.
                    app.preset.F_2.x(c, false, true, false, false)
                    app.preset.F_2.x(c, false, true, false, false)
                    // The note uses the theme's .s colour from Y0_2.f(c), size 13 and the medium
                    // weight kept from the title.
                    D3.b(
                        i4_2.a(2131887486, c), null, Y0_2.f(c).s, p5_2.b(13), null, medium, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, c, 199680, 0, 131026
                    )
                    // Each link pairs an icon with a label resource id. The first three icons come
                    // from calls, the fourth from the cached vector built below.
                    val firstLink = Pair(S5_2.a(), 2131887466)
                    val secondLink = Pair(y6_2.a(), 2131887465)
                    val thirdLink = Pair(p6_2.a(), 2131887468)
                    // Filled.UnfoldLess, built once and cached
                    var unfoldIcon = b7_2.a
                    // Builds UnfoldLess only while b7_2.a is null, before the list is assembled,
                    // so the fourth pair never holds a null icon unless the build itself returns
                    // one.
                    if (unfoldIcon == null) {
                        val builder = q0.e_2("Filled.UnfoldLess", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = app.preset.H_2.a
                        val brush = m0.L_2(m0.s_2.b)
                        val path = B0.E_2.e(7.41f, 18.59f, 8.83f, 20.0f)
                        path.p(12.0f, 16.83f)
                        path.p(15.17f, 20.0f)
                        path.q(1.41f, -1.41f)
                        path.p(12.0f, 14.0f)
                        path.q(-4.59f, 4.59f)
                        path.j()
                        path.r(16.59f, 5.41f)
                        path.p(15.17f, 4.0f)
                        path.p(12.0f, 7.17f)
                        path.p(8.83f, 4.0f)
                        path.p(7.41f, 5.41f)
                        path.p(12.0f, 10.0f)
                        path.q(4.59f, -4.59f)
                        path.j()
                        q0.e_2.a(builder, path.g, 0, brush, null, 1.0f, 0, 2, 1.0f)
                        unfoldIcon = builder.b()
                        b7_2.a = unfoldIcon
                    }
                    // One row per pair, in list order. Adding a pair adds a row without other
                    // changes to this loop.
                    for (link in listOf(firstLink, secondLink, thirdLink, Pair(unfoldIcon, 2131887467))) {
                        val icon = link.first
                        val labelRes = link.second
                        // Reuses rowSpacing, so link rows and the header row share the same 12f
                        // gap.
                        val linkSpacing = D.j_2.h(rowSpacing)
                        val verticalAlignment = g0.b_2.z
                        c.a0(693286680)
                        val linkMeasurePolicy = D.e0_2.a(linkSpacing, verticalAlignment, c)
                        c.a0(-1323940314)
                        val linkKeyHash = c.P_2
                        val linkLocalMap = c.m()
                        val linkNodeFactory = B0.i_2.b
                        val linkLambda = z0.T_2.h(baseModifier)
                        c.d0()
                        if (c.O) {
                            c.l(linkNodeFactory)
                        } else {
                            c.m0()
                        }
                        U.d_2.Y(B0.i_2.e, c, linkMeasurePolicy)
                        U.d_2.Y(B0.i_2.d, c, linkLocalMap)
                        val linkNodeSetter = B0.i_2.f
                        if (c.O || !(c.O() == linkKeyHash)) {
                            app.preset.F_2.v(linkKeyHash, c, linkKeyHash, linkNodeSetter)
                        }
                        app.preset.F_2.w(0, linkLambda, U.x0_2(c), c, 2058660585)
                        // The icon tint is read from the theme inside the loop, once per row.
                        val iconTint = (c.k(S.y0_2.a) as S.w0_2).a
                        Q0_2.a(
                            icon, null, androidx.compose.foundation.layout.d_2.m(baseModifier, 20f), iconTint, c,
                            432, 0
                        )
                        val label = i4_2.a(labelRes, c)
                        // Labels are set at size 14, one step below the title's 15.
                        val labelSize = p5_2.b(14)
                        // weight(1f) requires a positive weight
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // The weight element sits in the modifier slot, so the label takes the row
                        // width left after the 20-sized icon and the 12f gap.
                        D3.b(
                            label, LayoutWeightElement(1.0f, true), 0L, labelSize, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, c, 3072, 0, 131060
                        )
                        // Called once per link row, after the icon and label that row emitted.
                        app.preset.F_2.x(c, false, true, false, false)
                    }
                }
                return Unit
            }
            // Index 18 emits a header, a connection status line, a note, then a column of three
            // icon rows with the cable icon in the middle.
            18 -> {
                val columnScope = scope as D.y_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    // The header receives two resource ids and zeros, the same shape as the plan
                    // step header.
                    FirstRunSteps.StepHeader(2131887439, 2131887430, c, 0, 0)
                    FirstRunSteps.ConnectionStatus(0, c)
                    val note = i4_2.a(2131887434, c)
                    val noteColor = (c.k(S.y0_2.a) as S.w0_2).s
                    val noteSize = p5_2.b(13)
                    // The note is the only text in this file with a non-null modifier built from
                    // d_2.e with 1.0f. It is coloured .s at size 13 and aligned with U0.i_2(3).
                    D3.b(
                        note, androidx.compose.foundation.layout.d_2.e(baseModifier, 1.0f), noteColor, noteSize,
                        null, null, null, 0L, null, U0.i_2(3), 0L, 0, false, 0, 0, null, null, c, 3120, 0, 130544
                    )
                    // The column gets the same ContentLambda(false, 8) modifier and 10f spacing
                    // between its rows.
                    val modifier = g0.a_2.b(baseModifier, ContentLambda(false, 8))
                    val spacing = D.j_2.h(10f)
                    val alignment = g0.b_2.B
                    c.a0(-483455358)
                    val measurePolicy = D.x_2.a(spacing, alignment, c)
                    c.a0(-1323940314)
                    val keyHash = c.P_2
                    val compositionLocalMap = c.m()
                    val nodeFactory = B0.i_2.b
                    val composableLambda = z0.T_2.h(modifier)
                    c.d0()
                    if (c.O) {
                        c.l(nodeFactory)
                    } else {
                        c.m0()
                    }
                    U.d_2.Y(B0.i_2.e, c, measurePolicy)
                    U.d_2.Y(B0.i_2.d, c, compositionLocalMap)
                    val nodeSetterF = B0.i_2.f
                    if (c.O || !(c.O() == keyHash)) {
                        app.preset.F_2.v(keyHash, c, keyHash, nodeSetterF)
                    }
                    // As in case 17, the lambda is called directly through d and followed by
                    // a0(2058660585).
                    composableLambda.d(U.x0_2(c), c, 0)
                    c.a0(2058660585)
                    // The first row's icon comes from c7_2.a() on each call. Only the cable icon
                    // is cached here.
                    FirstRunSteps.IconTextRow(c7_2.a(), 2131887438, c, 0)
                    // Filled.Cable, built once and cached
                    var cableIcon = C5_2.a
                    // Builds the Cable vector only while C5_2.a is null and stores it for later
                    // calls.
                    if (cableIcon == null) {
                        val builder = q0.e_2("Filled.Cable", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = app.preset.H_2.a
                        val brush = m0.L_2(m0.s_2.b)
                        val path = U.h0_2(3)
                        path.r(20.0f, 5.0f)
                        path.x(4.0f)
                        path.l(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.o(-2.0f)
                        path.l(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.y(1.0f)
                        path.o(-1.0f)
                        path.y(4.0f)
                        path.l(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.o(1.0f)
                        path.y(7.0f)
                        path.l(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        path.u(-2.0f, -0.9f, -2.0f, -2.0f)
                        path.x(7.0f)
                        path.l(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
                        path.t(5.0f, 4.79f, 5.0f, 7.0f)
                        path.y(7.0f)
                        path.n(4.0f)
                        path.l(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.y(4.0f)
                        path.o(1.0f)
                        path.y(1.0f)
                        path.l(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.o(2.0f)
                        path.l(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.y(-1.0f)
                        path.o(1.0f)
                        path.y(-4.0f)
                        path.l(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.n(7.0f)
                        path.x(7.0f)
                        path.l(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
                        path.u(2.0f, 0.9f, 2.0f, 2.0f)
                        path.y(10.0f)
                        path.l(0.0f, 2.21f, 1.79f, 4.0f, 4.0f, 4.0f)
                        path.u(4.0f, -1.79f, 4.0f, -4.0f)
                        path.y(-7.0f)
                        path.o(1.0f)
                        path.l(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.x(5.0f)
                        path.n(20.0f)
                        path.j()
                        q0.e_2.a(builder, path.g, 0, brush, null, 1.0f, 0, 2, 1.0f)
                        cableIcon = builder.b()
                        C5_2.a = cableIcon
                    }
                    // The cached cable icon fills the middle row, between the c7_2 and r6_2 icons.
                    FirstRunSteps.IconTextRow(cableIcon, 2131887435, c, 0)
                    FirstRunSteps.IconTextRow(r6_2.a(), 2131887436, c, 0)
                    // These four q calls take the boolean sequence false, true, false, false, the
                    // same one passed to F_2.x elsewhere, and follow the column opened above.
                    // Removing any of them breaks that match.
                    c.q(false)
                    c.q(true)
                    c.q(false)
                    c.q(false)
                }
                return Unit
            }
            // Indices 19 to 28 each forward the three untouched arguments to one private method
            // and return its result, which is always Unit.
            19 -> return renderPlanCards(scope, composerArg, changedArg)
            20 -> return renderTextButton(scope, composerArg, changedArg)
            21 -> return renderOutlinedButtonLabel(scope, composerArg, changedArg)
            22 -> return renderOutlinedTextButton(scope, composerArg, changedArg)
            23 -> return renderButtonWithIcon(scope, composerArg, changedArg)
            24 -> return renderOutlinedButtonWithIcon(scope, composerArg, changedArg)
            25 -> return renderLinkTextButton(scope, composerArg, changedArg)
            26 -> return renderCompactTextButton(scope, composerArg, changedArg)
            27 -> return renderDenseTextButton(scope, composerArg, changedArg)
            28 -> return renderFilledButton(scope, composerArg, changedArg)
            else -> {
                // Covers index 29 and any other value not listed. It emits one string resource
                // coloured with the theme's .s field.
                val buttonScope = scope as D.f0_2
                val c = composerArg as U.o_2
                val i = (changedArg as Number).toInt()
                if ((i and 0x11) == 16 && c.E()) {
                    c.T()
                } else {
                    D3.b(
                        i4_2.a(2131888881, c), null, (c.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131066
                    )
                }
                return Unit
            }
        }
    }
}
