/*
 * Renders one of two layouts, chosen by kind, whenever d is called with a composer as its second
 * argument. Kind 0 builds a row on a rounded background holding the icon in first tinted with
 * color, a spacer and the text in second. Any other kind builds a column with three titled
 * sections from the FaqEntry in first and, when the entry has a link, a button that passes the
 * link to the callback in second. Both branches open their layout with the same composer call
 * sequence and return the shared unit value.
 */
package app.ui2

/**
 * Dispatches one of two animated-visibility lambdas by [kind].
 */
class AnimatedLambda(
    @JvmField val first: Any?,
    @JvmField val color: Long,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : T6.f_2 {
    /**
     * scope is never read, and unlike the other lambda class this one never tests changedArg, so
     * both branches render on every call.
     */
    override fun d(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val unit = E6.s_2.a
        val secondValue = second
        val firstValue = first
        // Every kind other than 0, not only 1, takes the column branch.
        return when (kind) {
            0 -> {
                val composer = composerArg as U.o_2
                val centerVertically = g0.b_2.z
                val modifier = g0.l.a
                // The 8f spacing feeds both the shape passed to the background call and the spacer
                // width placed after the icon.
                val background = m0.s_2.b(0.85f, m0.s_2.b)
                val spacing = 8f
                // The 16f and 10f arguments wrap the result of the background call, so they come
                // after it in the modifier chain.
                val rowModifier = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.a_2.b(modifier, background, K.e_2.b(spacing)),
                    16f,
                    10f
                )
                composer.a0(693286680)
                val rowPolicy = D.e0_2.a(D.j_2.a, centerVertically, composer)
                composer.a0(-1323940314)
                val keyHash = composer.P_2
                val locals = composer.m()
                val nodeConstructor = B0.i_2.b
                val rowContent = z0.T_2.h(rowModifier)
                composer.d0()
                // When O is true the node is created through l(nodeConstructor); otherwise only
                // m0() is called.
                if (composer.O) {
                    composer.l(nodeConstructor)
                } else {
                    composer.m0()
                }
                U.d_2.Y(B0.i_2.e, composer, rowPolicy)
                U.d_2.Y(B0.i_2.d, composer, locals)
                val setKeyHash = B0.i_2.f
                // F_2.v runs when O is set or when O() no longer equals the keyHash read before
                // d0().
                if (composer.O || composer.O() != keyHash) {
                    app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
                }
                app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
                val iconModifier = androidx.compose.foundation.layout.d_2.m(modifier, 18f)
                // In kind 0, first must hold a q0.f_2 and second a String; any other type throws
                // ClassCastException.
                S.Q0_2.a(firstValue as q0.f_2, null, iconModifier, color, composer, 432, 0)
                app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(modifier, spacing))
                val textStyle = (composer.k(S.F3.a) as S.E3).k
                val textColor = m0.s_2.d
                S.D3.b(secondValue as String, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 384, 0, 65530)
                app.preset.F_2.x(composer, false, true, false, false)
                unit
            }
            else -> {
                val composer = composerArg as U.o_2
                val modifier = g0.l.a
                val spacing = 8f
                val columnModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, spacing, 0.0f, 0.0f, 13)
                val arrangement = D.j_2.h(spacing)
                composer.a0(-483455358)
                val columnPolicy = D.x_2.a(arrangement, g0.b_2.B, composer)
                composer.a0(-1323940314)
                val keyHash = composer.P_2
                val locals = composer.m()
                val nodeConstructor = B0.i_2.b
                val columnContent = z0.T_2.h(columnModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeConstructor)
                } else {
                    composer.m0()
                }
                U.d_2.Y(B0.i_2.e, composer, columnPolicy)
                U.d_2.Y(B0.i_2.d, composer, locals)
                val setKeyHash = B0.i_2.f
                if (composer.O || composer.O() != keyHash) {
                    app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
                }
                app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)
                val faqEntries = app.faq.FaqData.entries
                val entry = firstValue as app.faq.FaqEntry
                // The sections get content index 0 and index 1 through FaqEntryContent, then index
                // 2 through TintedContent, which also receives color.
                app.ui3.TitledSection.section(2131887246, c0.b_2.c(-290952023, app.faq.FaqEntryContent(entry, 0), composer), composer, 48)
                app.ui3.TitledSection.section(2131887244, c0.b_2.c(-952398816, app.faq.FaqEntryContent(entry, 1), composer), composer, 48)
                app.ui3.TitledSection.section(2131887245, c0.b_2.c(991573089, TintedContent(entry, color, 2), composer), composer, 48)
                val link = entry.link
                composer.Z(555086804)
                if (link != null) {
                    composer.Z(-873537602)
                    val onOpen = secondValue as T6.c_2
                    // The click handler is rebuilt and stored with j0 only when f reports a change
                    // for onOpen or link, or when O() returns the empty marker U.k.a. Otherwise
                    // the stored InvokeWith is reused.
                    val changedKey = composer.f(onOpen) or composer.f(link)
                    var open = composer.O()
                    if (changedKey || open === U.k.a) {
                        open = InvokeWith(link, 4, onOpen)
                        composer.j0(open)
                    }
                    val onClick = open as T6.a_2
                    composer.q(false)
                    // The string attached to the modifier is "faq_link_" followed by entry.id, so
                    // an id of 7 gives "faq_link_7".
                    S.D0.r(onClick, C0.O.y(modifier, "faq_link_" + entry.id), false, null, null, null, null, app.faq.FaqSingletons.linkLabel, composer, 805306368, 508)
                }
                app.preset.F_2.x(composer, false, false, true, false)
                composer.q(false)
                unit
            }
        }
    }
}
