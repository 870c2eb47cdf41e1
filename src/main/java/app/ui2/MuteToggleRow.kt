/*
 * Draws a horizontal row with a status icon, a spacer and a weighted column holding a title and a
 * status line, all driven by muted and by state's connected and label values. In every choice
 * (icon, icon tint, status text and status colour), muted takes precedence over connected. The row
 * and the column are each opened with the same sequence of composer calls, reusing one factory and
 * one set of B0.i_2 setters. The two calls at the end close them.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement

class MuteToggleRow(
    val muted: Boolean,
    val state: ThemeLike,
    val tint: Long,
) : (U.o_2, Int) -> Unit {
    override fun invoke(composer: U.o_2, changed: Int) {
        // When the low two bits of changed equal 2 and composer.E() is true, no layout is emitted
        // and only composer.T() runs; for example, changed = 6 gives 6 and 3 = 2.
        if ((changed and 3) == 2 && composer.E()) {
            composer.T()
        } else {
            val base = g0.l.a
            // The same 8f goes to the row modifier call and to the spacer call below, so changing
            // it moves both.
            val spacing = 8f
            val rowModifier = androidx.compose.foundation.layout.a_2.m(base, 10f, spacing)
            val verticalAlignment = g0.b_2.z
            // Row: icon, spacer and the text column
            composer.a0(693286680)
            val rowPolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
            composer.a0(-1323940314)
            val rowKeyHash = composer.P_2
            val rowLocals = composer.m()
            val factory = B0.i_2.b
            val rowContent = z0.T_2.h(rowModifier)
            composer.d0()
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = B0.i_2.e
            U.d_2.Y(setMeasurePolicy, composer, rowPolicy)
            val setLocals = B0.i_2.d
            U.d_2.Y(setLocals, composer, rowLocals)
            val setKeyHash = B0.i_2.f
            // The key-hash setter runs when composer.O is true or when the value read back from
            // composer.O() differs from rowKeyHash.
            if (composer.O || composer.O() != rowKeyHash) {
                app.preset.F_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
            // Only the unmuted, disconnected case gets v4.q6_2.a(); muted or connected both show
            // app.ui.J5_2.a().
            val icon = if (!muted && !state.connected) v4.q6_2.a() else app.ui.J5_2.a()
            composer.Z(2133798279)
            val iconTint = if (muted) {
                tint
            } else {
                (composer.k(S.y0_2.a) as S.w0_2).s
            }
            composer.q(false)
            S.Q0_2.a(icon, null, androidx.compose.foundation.layout.d_2.m(base, 16f), iconTint, composer, 432, 0)
            app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(base, spacing))
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
            }
            // Weight 1 with fill true lets the text column take whatever row width the icon and
            // spacer leave.
            val columnModifier = LayoutWeightElement(1.0f, true)
            // Column: title and audio status
            composer.a0(-483455358)
            val columnPolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
            composer.a0(-1323940314)
            val columnKeyHash = composer.P_2
            val columnLocals = composer.m()
            val columnContent = z0.T_2.h(columnModifier)
            composer.d0()
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.m0()
            }
            U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
            U.d_2.Y(setLocals, composer, columnLocals)
            if (composer.O || composer.O() != columnKeyHash) {
                app.preset.F_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)
            val title = v4.i4_2.a(state.label, composer)
            val typography = S.F3.a
            val titleStyle = (composer.k(typography) as S.E3).m
            S.D3.b(title, null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 2, false, 1, 0, null, titleStyle,
                composer, 196608, 3120, 55262)
            // This is a three-way choice: muted picks the first resource whatever connected is,
            // then connected picks the second, and otherwise the third is used.
            val status = v4.i4_2.a(if (muted) 2131886216 else if (state.connected) 2131886212 else 2131886217, composer)
            val statusStyle = (composer.k(typography) as S.E3).o
            composer.Z(841561350)
            val statusColor = if (muted) tint else (composer.k(S.y0_2.a) as S.w0_2).s
            composer.q(false)
            S.D3.b(status, null, statusColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                statusStyle, composer, 0, 0, 65530)
            // There are two identical calls, one for each layout opened above (column, then row);
            // SourceListItem opens one layout and makes one such call.
            app.preset.F_2.x(composer, false, true, false, false)
            app.preset.F_2.x(composer, false, true, false, false)
        }
    }
}
