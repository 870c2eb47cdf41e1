/*
 * Populates a text field's semantics receiver: display text, selection, disabled and concealed
 * markers, then the action handlers. Each handler is a lambda built here over the value and state
 * of this call, wrapped in H0.a_2 with a null first argument. Some handlers are registered only
 * under conditions. The codes 2 and 3 manager actions need J0.y_2.b(selection) to be false and the
 * field not concealed. Codes 3 and 0 also need it enabled and not read-only.
 */
package app.editor

/**
 * Fills the semantics of an editable text field.
 */
class TextFieldSemanticsLambda(
    @JvmField val displayText: P0.B_2,
    @JvmField val value: P0.u,
    @JvmField val enabled: Boolean,
    @JvmField val concealed: Boolean,
    @JvmField val imeOptions: P0.m_2,
    @JvmField val readOnly: Boolean,
    @JvmField val state: L.B0_2,
    @JvmField val offsetMapping: P0.o_2,
    @JvmField val manager: N.N_2,
    @JvmField val focusRequester: k0.j_2,
) : (H0.i_2) -> Unit {

    override fun invoke(receiver: H0.i_2) {
        H0.q_2.x.a(receiver, displayText.a)
        val selection = value.b
        H0.q_2.y.a(receiver, J0.y_2(selection))
        if (!enabled) {
            receiver.d(H0.q_2.i, Unit)
        }
        if (concealed) {
            receiver.d(H0.q_2.C, Unit)
        }
        H0.s_2.c(receiver, L.w_2(state, 2))
        // readOnly goes in as first and enabled as second, matching the mode-0 check (!first &&
        // second) in SelectionUpdateLambda.
        val setText = SelectionUpdateLambda(readOnly, enabled, state, receiver)
        receiver.d(H0.h_2.h, H0.a_2(null, setText))
        // The insert handler captures value now, so its no-session splice uses the selection of
        // this call.
        val insertText = ReplaceTextLambda(readOnly, enabled, state, receiver, value)
        receiver.d(H0.h_2.l, H0.a_2(null, insertText))
        val setSelection = SelectionChangeLambda(offsetMapping, enabled, value, manager, state)
        receiver.d(H0.h_2.g, H0.a_2(null, setSelection))
        val imeAction = imeOptions.e
        val performImeAction = B0.H_2(10, state, imeOptions)
        receiver.d(H0.q_2.z, P0.l(imeAction))
        receiver.d(H0.h_2.m, H0.a_2(null, performImeAction))
        receiver.d(H0.h_2.b, H0.a_2(null, C0.z0_2(state, focusRequester, readOnly)))
        receiver.d(H0.h_2.c, H0.a_2(null, EditorActionLambda(manager, 1)))
        // The code 3 action sits inside this branch, so it needs both this condition and an
        // editable field, while code 0 below needs only the latter.
        if (!J0.y_2.b(selection) && !concealed) {
            receiver.d(H0.h_2.n, H0.a_2(null, EditorActionLambda(manager, 2)))
            if (enabled && !readOnly) {
                receiver.d(H0.h_2.o, H0.a_2(null, EditorActionLambda(manager, 3)))
            }
        }
        if (enabled && !readOnly) {
            receiver.d(H0.h_2.p, H0.a_2(null, EditorActionLambda(manager, 0)))
        }
    }
}
