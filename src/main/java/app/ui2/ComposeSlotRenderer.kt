/*
 * Renders one of eleven fixed slots, or builds a drawing modifier, depending on caseIndex, and
 * uses the value captured at construction as that slot's data. Each call reads the composer from
 * the second argument and the change bitmask from the third. Only case 7 and the fallback branch
 * read the receiver. Cases 0 to 10 pass the composer to their rendering calls and return Unit; any
 * other index returns a modifier built from the receiver and a cached WaveBackground.
 */
package app.ui2

import app.actions.LabeledAction
import app.capture3.CaptureReadiness
import app.capture3.UsbSpeedClass
import app.common.AppIcons
import app.ui.SpacerComposable
import app.ui.StringResources
import app.ui3.RecommendationUi
import app.entitlement2.MembershipPresentation
import app.entitlement2.PlanLevel
import app.pairing.NearbyReceiver
import app.enhance.PerfAdviceView
import app.appearance.AppearanceSettings
import app.appearance.ColorDefaults
import app.appearance.WaveBackground

/** Shared composable body; [caseIndex] selects how [captured] is rendered. */
class ComposeSlotRenderer(
    val captured: Any?,
    val caseIndex: Int
) : (Any?, Any?, Any?) -> Any? {

    /**
     * composerArg must be a U.o_2 and changedArg a Number, or the casts throw ClassCastException.
     * A caseIndex paired with a captured value of another type fails the same way inside its
     * branch.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        val changed = (changedArg as Number).toInt()
        when (caseIndex) {
            // Cases 0 to 6 and 8 to 10 share this test. changed is masked with 0x11, and T is
            // called instead of drawing only when the result is 16 and E() returns true. For
            // example, changed 16 can skip, while 17 or 0 always draws.
            0 -> {
                // Skip when no input changed and the composer allows skipping
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    (captured as c0.a_2).e(composer, 0)
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    // The string resource id comes from the i field of the captured E6.k,
                    // converted from Number to Int.
                    S.D3.b(
                        StringResources.string(((captured as E6.k).i as Number).toInt(), composer),
                        null, 0L, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            2 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val readiness = captured as CaptureReadiness
                    val usbLink = readiness.usbLink
                    // Each of four link ordinals maps to its own title id. Any ordinal above 3
                    // throws NoWhenBranchMatchedException, so a new UsbSpeedClass value needs a
                    // branch here and in the color mapping below.
                    val resId = when (usbLink.ordinal) {
                        0 -> 2131886447
                        1 -> 2131886449
                        2 -> 2131886450
                        3 -> 2131886452
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val title = StringResources.string(resId, composer)

                    // Ordinals 1 and 2 share the warning color, while 0 and 3 each get their own.
                    val titleColor = when (usbLink.ordinal) {
                        0 -> ColorDefaults.good
                        1, 2 -> ColorDefaults.warning
                        3 -> ColorDefaults.neutral
                        else -> throw NoWhenBranchMatchedException()
                    }

                    val typography = S.F3.a
                    val titleStyle = (composer.k(typography) as S.E3).k
                    S.D3.b(
                        title, null, titleColor, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 196608, 0, 65498
                    )

                    // Only USB2_OR_LOWER selects the first message id; every other link class
                    // shares the second.
                    val message = if (usbLink == UsbSpeedClass.USB2_OR_LOWER) 2131886448 else 2131886453
                    val msg = StringResources.string(message, composer)
                    val messageStyle = (composer.k(typography) as S.E3).l_2

                    S.D3.b(
                        msg, null, m0.s_2.b(0.66f, m0.s_2.d), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, messageStyle, composer, 384, 0, 65530
                    )
                }
            }
            3 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    S.D3.b(
                        (captured as LabeledAction).label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
            }
            4 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val title = StringResources.string(2131887786, composer)
                    val titleStyle = (composer.k(S.F3.a) as S.E3).n
                    // captured must be an S.w0_2, whose s field gives the title color.
                    val color = (captured as S.w0_2).s
                    S.D3.b(
                        title, androidx.compose.foundation.layout.a_2.p(g0.l.a, 0.0f, 6f, 0.0f, 0.0f, 13), color,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 0,
                        65528
                    )
                }
            }
            5 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    // captured is handed on as a zero-argument function, and what it returns is
                    // not inspected.
                    @Suppress("UNCHECKED_CAST")
                    InfoSections.InfoSection(captured as () -> Any?, composer, 0)
                }
            }
            6 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val perfAdvice = captured as PerfAdviceView
                    val msg: String
                    // When recommendFrameGenOff is true the text comes from F_2.j. Otherwise
                    // resource 2131889035 is formatted with recommendedHeight as rendered by
                    // RecommendationUi.formatFps, and that call sits between a Z key and q(false).
                    if (perfAdvice.recommendFrameGenOff) {
                        msg = app.preset.F_2.j(composer, -603741585, 2131889032, composer, false)
                    } else {
                        composer.Z(-603738775)
                        msg = StringResources.format(
                            2131889035,
                            arrayOf<Any?>(RecommendationUi.formatFps(perfAdvice.recommendedHeight, composer)),
                            composer
                        )
                        composer.q(false)
                    }

                    S.D3.b(
                        msg, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer,
                        0, 3072, 122878
                    )
                }
            }
            7 -> {
                val rowScope = receiver as D.f0_2
                // A bit for rowScope is added only when bits 0x6 of changed are clear: 4 if
                // composer.f(rowScope) is true, else 2. For example, changed 16 with f false gives
                // 18, which passes the 0x13 skip test below, while changed 0 gives 2 and always
                // draws.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(rowScope)) 4 else 2) else changed
                if ((dirty and 0x13) == 18 && composer.E()) {
                    composer.T()
                } else {
                    // Column layout emitted by hand
                    val columnModifier = rowScope.a(true)
                    composer.a0(-483455358)
                    val measurePolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val compoundKeyHash = composer.P_2
                    val localMap = composer.m()
                    val nodeFactory = B0.i_2.b
                    val content = z0.T_2.h(columnModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setKeyHash = B0.i_2.f
                    // The key hash is handed to F_2.v whenever composer.O is true or O() differs
                    // from the hash read at the start of this layout.
                    if (composer.O || composer.O() != compoundKeyHash) {
                        app.preset.F_2.v(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)

                    // captured must be a NearbyReceiver; its name is shown first, then a status
                    // line.
                    val nearby = captured as NearbyReceiver
                    S.D3.b(
                        nearby.name, null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 2, false, 1, 0, null, null,
                        composer, 196608, 3120, 120798
                    )

                    val platform = nearby.platform
                    val statusText: String
                    // busy picks between two format ids. Both receive platform as the single
                    // argument, each inside its own Z key and q(false).
                    if (nearby.busy) {
                        composer.Z(257468583)
                        statusText = StringResources.format(2131888010, arrayOf<Any?>(platform), composer)
                        composer.q(false)
                    } else {
                        composer.Z(257604518)
                        statusText = StringResources.format(2131888011, arrayOf<Any?>(platform), composer)
                        composer.q(false)
                    }

                    val statusStyle = (composer.k(S.F3.a) as S.E3).l_2
                    S.D3.b(
                        statusText, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, statusStyle, composer, 0, 0, 65530
                    )
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
            8 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    // captured must be a List. An empty list selects 2131888044, and any other,
                    // even one holding a single null, selects 2131887999.
                    val emptyText = if ((captured as List<*>).isEmpty()) 2131888044 else 2131887999
                    val msg = StringResources.string(emptyText, composer)

                    S.D3.b(
                        msg, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        0, 0, 131070
                    )
                }
            }
            9 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val membershipPresentation = captured as MembershipPresentation
                    val free = PlanLevel.FREE
                    // The first id is used only for a tier other than FREE that isn't a trial.
                    // FREE, or any trial, gets 2131886120, so a paid tier with isTrial true shows
                    // the same text as FREE.
                    val resId = if (membershipPresentation.tier != free && !membershipPresentation.isTrial) 2131886198 else 2131886120
                    val text = StringResources.string(resId, composer)

                    S.D3.b(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        0, 0, 131070
                    )
                }
            }
            10 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val icon = AppIcons.buttonIcon()
                    val modifier = g0.l.a
                    S.Q0_2.a(icon, null, androidx.compose.foundation.layout.d_2.m(modifier, 16f), 0L, composer, 432, 8)
                    SpacerComposable.spacer(composer, androidx.compose.foundation.layout.d_2.p(modifier, 4f))

                    val items = captured as e0.t
                    val msg: String
                    // An empty e0.t gives the fixed text from F_2.j. Otherwise its size is the
                    // format argument, so three items format 2131889676 with 3.
                    if (items.isEmpty()) {
                        msg = app.preset.F_2.j(composer, -1893928745, 2131889675, composer, false)
                    } else {
                        composer.Z(-1893927251)
                        msg = StringResources.format(2131889676, arrayOf<Any?>(items.size), composer)
                        composer.q(false)
                    }

                    S.D3.b(
                        msg, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (composer.k(S.F3.a) as S.E3).o, composer, 0, 0, 65534
                    )
                }
            }
            else -> {
                // Fallback for every other caseIndex. receiver must be a g0.o_2, and unlike the
                // numbered cases this branch returns the modifier built at its end rather than
                // Unit.
                val modifier = receiver as g0.o_2
                composer.Z(399663807)
                val styleIndex = (AppearanceSettings.readAppearance(composer).styleIndex as Number).toInt()
                val isDarkMode = composer.k(AppearanceSettings.darkModeLocal) as Boolean

                composer.Z(1719597459)
                // captured may be true, false or null. Null takes the p field of the composer's
                // S.y0_2.a value instead of a fixed color.
                val colorSchemeHint = captured as Boolean?
                val waveColor: Long = when (colorSchemeHint) {
                    true -> m0.D_2.c(4279176975L)
                    false -> m0.D_2.c(4294638330L)
                    null -> (composer.k(S.y0_2.a) as S.w0_2).p
                }
                composer.q(false)

                // Relative luminance decides whether the wave color counts as dark
                val weightedRed = m0.s_2.h(waveColor) * 0.2126f
                val weightedRedGreen = m0.s_2.g(waveColor) * 0.7152f + weightedRed
                val isDarkColor = m0.s_2.e(waveColor) * 0.0722f + weightedRedGreen < 0.5f

                composer.Z(1719605336)
                // Kotlin's Boolean or does not short-circuit, so all four d, g, e and g calls run
                // every time, whatever the earlier ones return.
                val invalid = composer.d(styleIndex) or composer.g(isDarkColor) or composer.e(waveColor) or composer.g(isDarkMode)
                var background = composer.O()
                // A new WaveBackground is stored through j0 when any of those calls returned true
                // or O() returned U.k.a; otherwise the value from O() is reused.
                if (invalid || background === U.k.a) {
                    val created = WaveBackground(styleIndex, isDarkColor, waveColor, isDarkMode)
                    composer.j0(created)
                    background = created
                }
                // The stored object serves as the draw block, so whatever O() yields must be a
                // one-argument function or the cast fails.
                @Suppress("UNCHECKED_CAST")
                val drawBlock = background as (Any?) -> Unit
                composer.q(false)
                val result = androidx.compose.ui.draw.a_2.a(modifier, drawBlock)
                // This branch makes three Z calls and three q(false) calls; this is the last one,
                // made after the modifier is built.
                composer.q(false)
                return result
            }
        }
        return Unit
    }
}
