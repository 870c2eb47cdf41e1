/*
 * Renders one of three composable bodies, chosen by kind, and each body first tests p2 and
 * composer.E() before it emits anything. Kind 0 builds a column with a title, a text field bound
 * to second, an error caption driven by third and an optional marker row driven by fourth. Its
 * keyboard and value-change callbacks are cached in the composer's slot and rebuilt only under set
 * conditions. Kind 1 shows an accent-coloured button, and every other kind shows an update button.
 * Both buttons get a ButtonClickLambda built from the captured values.
 */
package app.capture.ui

import S.f3_2
import android.content.Context
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.MutableState
import app.capture.UpdateAvailable
import app.capture.widgets.ActionButtonContent
import app.capture.widgets.PagerButtonContent
import app.capture.widgets.Palette
import app.capture2.CaptureViewModel

// Composable content lambdas sharing one class; kind selects the variant and what the captured values hold.
class PageContentLambda : Function2<Any?, Any?, Any?> {
    /**
     * Only 0 and 1 have their own branches. Any other value, including one passed to the
     * five-argument constructor, runs the update-button branch.
     */
    val kind: Int
    /**
     * first, third and fourth are untyped and are cast inside invoke for each kind. If kind and
     * values don't match, a ClassCastException is thrown at invocation, not at construction.
     */
    val first: Any?
    val third: Any?
    val fourth: Any?
    val second: MutableState<*>

    /**
     * Kind is fixed to 2, so invoke casts first, third and fourth back to exactly these types.
     */
    constructor(first: UpdateAvailable, third: Context, fourth: CaptureViewModel, second: MutableState<*>) {
        kind = 2
        this.first = first
        this.third = third
        this.fourth = fourth
        this.second = second
    }

    /**
     * The caller must pair kind with matching values. For kind 0, first must be a Function0 and
     * fourth a MutableState of Boolean. For kind 1, first is a v6.e_2 and fourth an H.D_2.
     */
    constructor(first: Any?, second: MutableState<*>, third: MutableState<*>, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
        0 -> {
        val composer = p1 as U.o_2
        // Take p2 masked with 0xB: p2 = 6 gives 2, so with E() true only composer.S() runs. p2 = 3
        // gives 3, so the full body renders.
        if (((p2 as Number).toInt() and 0xB) == 0x2 && composer.E()) {
            composer.S()
        } else {
        // Column layout node
        composer.Y(-483455358)
        val modifier = g0.l.a
        val columnPolicy = D.w_2.a(D.i_2.c, g0.b_2.J, composer)
        composer.Y(-1323940314)
        val columnKey = composer.P
        val columnLocals = composer.m()
        val nodeFactory = B0.i_2.b
        val columnContent = layout.Q.i(modifier)
        composer.b0()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.k0()
        }
        val setPolicy = B0.i_2.e
        U.d_2.T(composer, setPolicy, columnPolicy)
        val setLocals = B0.i_2.d
        U.d_2.T(composer, setLocals, columnLocals)
        val setKey = B0.i_2.f
        if (composer.O || composer.N() != columnKey) {
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(columnKey, composer, columnKey, setKey)
        }
        com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, columnContent, U.y0_2(composer), composer,
            2058660585)
        val title = l4.f0_2.a(2131886439, composer)
        val titleSize = m4.B_2.b(12)
        f3_2.b(title, null, m0.B_2.c(4288716960L), titleSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, null, composer, 3456, 0, 131058)
        app.capture.ui2.E_2.a(composer, c_2.g(modifier, 12f))
        // This cast fails unless second holds a String.
        val value = second.value as String
        val transformation = P0.p_2()
        val keyboardOptions = L.Z_2(0, 2, 23)
        composer.X(-2056479626)
        val onDone = first as Function0<*>
        val doneChanged = composer.f(onDone)
        var doneAction = composer.N()
        val empty = U.k.a
        val errorState = third as MutableState<*>
        // The done action is rebuilt when composer.f reports a different onDone or when the slot
        // still holds the empty marker. Without the first test, a new onDone would be ignored.
        if (doneChanged || doneAction === empty) {
            doneAction = InputActionLambda(onDone, second, errorState, 0)
            composer.h0(doneAction)
        }
        val keyboardAction = doneAction as Function1<*, *>
        composer.q(false)
        val keyboardActions = L.Y_2(61, keyboardAction)
        val fieldModifier = c_2.e(modifier, 1.0f)
        composer.X(-2056493144)
        var valueChange = composer.N()
        // This callback has no key, so after its first build the cached ValueChangeLambda keeps
        // the second and errorState it captured then.
        if (valueChange === empty) {
            valueChange = ValueChangeLambda(second, errorState, 2)
            composer.h0(valueChange)
        }
        val onValueChange = valueChange as Function1<*, *>
        composer.q(false)
        S.B1_2.a(value, onValueChange, fieldModifier, false, false, null, null, InputSlots.placeholder, null, null,
            null, null, null, false, transformation, keyboardOptions, keyboardActions, true, 0, 0, null, null, null,
            composer, 12583344, 12779520, 0, 8142712)
        composer.X(-2056470298)
        // When errorState, which is third, holds true, a red caption is emitted beneath the field.
        if (errorState.value as Boolean) {
            f3_2.b(B0.E_2.j(modifier, 6f, composer, 2131886435, composer), null, m0.q_2.f, m4.B_2.b(12), null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058)
        }
        composer.q(false)
        composer.X(-2056463172)
        // fourth must hold a Boolean here. When it is false, the spacer, marker and caption are
        // all left out.
        if ((fourth as MutableState<*>).value as Boolean) {
        // Row with a round marker and a caption
        val gap = 8f
        app.capture.ui2.E_2.a(composer, c_2.g(modifier, gap))
        val rowAlignment = g0.b_2.H
        composer.Y(693286680)
        val rowPolicy = D.b0_2.a(D.i_2.a, rowAlignment, composer)
        composer.Y(-1323940314)
        val rowKey = composer.P
        val rowLocals = composer.m()
        val rowContent = layout.Q.i(modifier)
        composer.b0()
        // The row reuses the column's nodeFactory, setPolicy, setLocals and setKey, so these must
        // stay declared earlier in this branch.
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.k0()
        }
        U.d_2.T(composer, setPolicy, rowPolicy)
        U.d_2.T(composer, setLocals, rowLocals)
        if (composer.O || composer.N() != rowKey) {
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(rowKey, composer, rowKey, setKey)
        }
        com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, rowContent, U.y0_2(composer), composer,
            2058660585)
        D.q_2.a(androidx.compose.foundation.a_2.b(c_2.m(modifier, gap), m0.B_2.c(4281648985L), K.e_2.a), composer, 0)
        app.capture.ui2.E_2.a(composer, c_2.p(modifier, 6f))
        f3_2.b(l4.f0_2.a(2131886438, composer), null, m0.B_2.c(4281648985L), m4.B_2.b(12), null, null, null, 0L,
            null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058)
        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(composer, false, true, false, false)
        }
        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(composer, false, false, true, false)
        composer.q(false)
        }
        }
        1 -> {
        val composer = p1 as U.o_2
        if (((p2 as Number).toInt() and 0xB) == 0x2 && composer.E()) composer.S()
        else {
            // Kind 1 reads fourth as the pager and third as the page state. ButtonClickLambda
            // receives scope, second, page and pager in that order.
            val pager = fourth as H.D_2
            val scope = first as v6.e_2
            val page = third as MutableState<*>
            // A new ButtonClickLambda is made on each pass through this branch, unlike kind 0's
            // cached callbacks.
            val onClick = ButtonClickLambda(scope, second, page, pager)
            S.s0_2.a(onClick, null, false, null, S.L_2.a(Palette.accent, 0L, 0L, 0L, composer, 14), null, null, null,
                null, PagerButtonContent.content, composer, 805306368, 494)
        }
        }
        else -> {
        val composer = p1 as U.o_2
        if (((p2 as Number).toInt() and 0xB) == 0x2 && composer.E()) {
            composer.S()
        } else {
            // These casts rely on the four-argument constructor's types. Here third is the
            // Context, and second goes last to ButtonClickLambda.
            val update = first as UpdateAvailable
            val context = third as Context
            val viewModel = fourth as CaptureViewModel
            S.s0_2.a(ButtonClickLambda(update, context, viewModel, second), null, false, null, null, null, null, null,
                null, ActionButtonContent.content, composer, 805306368, 510)
        }
        }
        }
        // Every branch ends here, so the result is always Unit.
        return Unit
    }
}
