/*
 * Routes one untyped callback to one of 29 behaviours chosen by mode, nearly all of them reading
 * or writing a single shared MutableState. Most branches cast the argument and store it, some
 * after filtering or a call to b7.h_2.R with a number; others draw, fill a lazy list or switch the
 * compare mode. A wrong argument or state type throws at the cast.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.diagnose.TicketDetail
import app.diagnose.TicketSummary
import app.director.DirectorText
import app.enhance.CompareMode
import app.enhance.UpscalerProfile
import app.entitlement2.AdbControlType
import app.entitlement2.CommercialAccess
import app.layout.ListActionLambda
import app.ui3.setCompareMode
import com.brariria.capturestudio.R

class ActionHandler(
    val mode: Int,
    val state: MutableState<Any?>,
) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        when (mode) {
            0 -> {
                val capability = p0 as AdbControlType
                return (state.value as CommercialAccess).hasFeature(capability)
            }
            1 -> {
                val systemBarsPx = p0 as k0.m_2
                state.value = systemBarsPx.a()
            }
            2 -> {
                state.value = b7.h_2.R(128, p0 as String)
            }
            3 -> {
                // Keeps only ASCII 0 to 9; modes 9 and 10 use Character.isDigit, which also lets
                // through other Unicode digits.
                state.value = b7.h_2.R(6, (p0 as String).filter { it in '0'..'9' })
            }
            4 -> {
                state.value = p0 as Boolean
            }
            5 -> {
                val it = (p0 as V0.k).a
                // Stores (a shr 32) as an Int but never below 1, so 0 or -5 becomes 1.
                state.value = maxOf((it shr 32).toInt(), 1)
            }
            6 -> {
                // Draws the content clipped to the state's fraction of the width.
                val drawScope = p0 as B0.J_2
                val mirrored = drawScope.g
                val bloom = l0.f_2.d(mirrored.e()) *
                    (state.value as Number).toFloat()
                val energy = l0.f_2.b(mirrored.e())
                val canvas = mirrored.i
                // The value from canvas.j() goes back to canvas.s after drawing, so the steps in
                // between stay bracketed by this pair.
                val it = canvas.j()
                canvas.h().l()
                (canvas.i as h5.j_2).v(0.0f, 0.0f, bloom, energy, 1)
                drawScope.a()
                canvas.h().i()
                canvas.s(it)
            }
            7 -> {
                val list = p0 as LazyListScope
                val scenarios = listOf(
                    Pair("openworld", R.string.prompt_scenario_openworld),
                    Pair("fps", R.string.prompt_scenario_fps),
                    Pair("streamer", R.string.prompt_scenario_streamer),
                    Pair("ecommerce", R.string.prompt_scenario_ecommerce),
                )
                // A null key makes Compose key the four rows by position; each row gets the shared
                // state.
                list.items(
                    scenarios.size,
                    key = null,
                    contentType = Encoder2(1, scenarios),
                    itemContent = c0.a_2(
                        -632812321,
                        ErrorOutlineIcon(scenarios, state, 0),
                        true,
                    ),
                )
            }
            8 -> {
                state.value = p0 as Boolean
            }
            9 -> {
                state.value = b7.h_2.R(5, (p0 as String).filter(Character::isDigit))
            }
            10 -> {
                state.value = b7.h_2.R(6, (p0 as String).filter(Character::isDigit))
            }
            11 -> {
                state.value = b7.h_2.R(40, p0 as String)
            }
            12 -> {
                state.value = b7.h_2.R(2048, p0 as String)
            }
            13 -> {
                state.value = b7.h_2.R(1024, p0 as String)
            }
            14 -> {
                state.value = p0 as DirectorText
            }
            15 -> {
                val drawScope = p0 as B0.J_2
                // Draws only while state holds true; false skips drawing entirely.
                if (state.value as Boolean) {
                    drawScope.a()
                }
            }
            16 -> {
                // Only the argument's type is checked; any l0.c_2 value sets state to true, as
                // mode 17 does.
                p0 as l0.c_2
                state.value = true
            }
            17 -> {
                p0 as l0.c_2
                state.value = true
            }
            18 -> {
                state.value = p0 as TicketSummary
            }
            19 -> {
                val value = p0 as String?
                if (value != null) {
                    state.value = value
                }
            }
            20 -> {
                val value = p0 as String?
                if (value != null) {
                    state.value = value
                }
            }
            21 -> {
                state.value = p0 as Boolean
            }
            22 -> {
                state.value = b7.h_2.R(60, p0 as String)
            }
            23 -> {
                state.value = p0 as String
            }
            24 -> {
                state.value = p0 as String
            }
            25 -> {
                state.value = p0 as String
            }
            26 -> {
                val list = p0 as LazyListScope
                // state must already hold a TicketDetail, or the !! throws before any row is
                // added.
                val detail = (state.value as TicketDetail?)!!
                val getContentType = PickerCallbackLambda(5)
                val messages = detail.messages
                list.items(
                    messages.size,
                    key = m0.J_2(11, getContentType, messages),
                    contentType = ListActionLambda(11, messages),
                    itemContent = c0.a_2(
                        -632812321,
                        E.g_2(messages, 3),
                        true,
                    ),
                )
            }
            27 -> {
                val values = p0 as List<*>
                // An empty list changes nothing; otherwise the current list in state and the new
                // values go through F6.n_2.N, then T with 4.
                if (values.isNotEmpty()) {
                    state.value = F6.n_2.T(F6.n_2.N(state.value as List<*>, values), 4)
                }
            }
            28 -> {
                // ISO control characters, such as tab, newline and 0x7F to 0x9F, are removed
                // before R is called.
                state.value = b7.h_2.R(
                    24,
                    b7.h_2.T(p0 as String).toString().filterNot(Character::isISOControl),
                )
            }
            else -> {
                // Every mode outside 0 to 28, such as 29 or -1, ends here; state must hold an
                // UpscalerProfile and is read but never written.
                val target = p0 as CompareMode
                setCompareMode(
                    target = target,
                    splitPosition = (state.value as UpscalerProfile).splitPosition,
                )
            }
        }
        return Unit
    }
}
