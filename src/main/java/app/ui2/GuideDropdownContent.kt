/*
 * Supplies the content of a guide dropdown from a PrefsState. Variant 0 emits one item per entry
 * in state.options, each with a label built from OptionContent and a click action OptionAction(2,
 * state, option). Every other variant emits text whose string id depends on state.expanded.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ui2

class GuideDropdownContent(val state: PrefsState, val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = rawComposer as U.o_2
                val changed = (rawChanged as Number).toInt()
                // When the changed bits masked with 0x11 equal 16 and composer.E() is true,
                // composer.T() runs instead of the body. The else branch repeats this test.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    for (option in state.options.value) {
                        val label = c0.b_2.c(1322072875, OptionContent(option, 14), composer)
                        composer.Z(1832090691)
                        // Because or evaluates both sides, state and option are each passed to
                        // composer.f on every pass. A new OptionAction is built only when either
                        // check reports true or the stored value is U.k.a.
                        val invalid = composer.f(state) or composer.f(option)
                        var remembered = composer.O()
                        if (invalid || remembered === U.k.a) {
                            remembered = OptionAction(2, state, option)
                            composer.j0(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.q(false)
                        S.D0.e(label, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                return Unit
            }
            else -> {
                val composer = rawComposer as U.o_2
                val changed = (rawChanged as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    S.D3.b(
                        v4.i4_2.a(if (state.expanded.value) 2131887926 else 2131887927, composer),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                        0, 131070
                    )
                }
                return Unit
            }
        }
    }
}
