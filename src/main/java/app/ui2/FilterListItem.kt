/*
 * Composable row builder for one preset in filterItems, picked by the row index. In mode 0 it
 * shows a plain item; otherwise it shows a selectable item that compares selectedPresetName with
 * the entry's name. Each branch keeps a PresetSelectAction in a composer slot. The action is built
 * with selector 1 in mode 0 and with 0 otherwise.
 */
package app.ui2

/**
 * Renders one row of the preset list. With [lutMode] 0 the row is a plain clickable item;
 * otherwise it is a selectable item that is selected when [selectedPresetName] holds the
 * entry's name.
 */
internal class FilterListItem(
    private val filterItems: List<*>,
    private val selectedPresetName: U.W_2<Any?>,
    private val lutMode: Int
) : (Any?, Any?, Any?, Any?) -> Any? {
    override operator fun invoke(scope: Any?, rowIndex: Any?, composer: Any?, changed: Any?): Any? {
        val itemScope = scope as E.b_2
        val index = (rowIndex as Number).toInt()
        val composerImpl = composer as U.o_2
        val changedFlags = (changed as Number).toInt()
        var dirty = changedFlags
        // When bits 0xe carry no state for the scope, 4 is used if f returns true for it,
        // otherwise 2; bits 0x70 get 32 or 16 for the index in the same way.
        if ((changedFlags and 0xe) == 0) {
            dirty = (if (composerImpl.f(itemScope)) 4 else 2) or changedFlags
        }
        if ((changedFlags and 0x70) == 0) {
            dirty = dirty or (if (composerImpl.d(index)) 32 else 16)
        }
        // If the masked flags equal exactly 146 (2 + 16 + 128) and E() is true, only T() runs and
        // the row is not built.
        if ((dirty and 0x2db) == 146 && composerImpl.E()) {
            composerImpl.T()
            return Unit
        }

        val entry = filterItems[index] as E6.k
        if (lutMode == 0) {
            composerImpl.Z(1463664172)
            composerImpl.Z(1986878234)
            // The stored action is reused unless f reports true for the state holder or the entry,
            // or the slot holds U.k.a; then a fresh action is stored with j0.
            val stateChanged = composerImpl.f(selectedPresetName) or composerImpl.f(entry)
            var onClick = composerImpl.O()
            if (stateChanged || onClick == U.k.a) {
                onClick = PresetSelectAction(entry, selectedPresetName, 1)
                composerImpl.j0(onClick)
            }
            composerImpl.q(false)
            S.D0.r(
                onClick as PresetSelectAction, null, false, null, null, null, null,
                c0.b_2.c(2001742545, PresetItemText(entry, 1), composerImpl), composerImpl,
                805306368, 510
            )
            composerImpl.q(false)
        } else {
            composerImpl.Z(-1687947931)
            // The row is selected when the stored name equals the entry's name
            val isSelected = (selectedPresetName.value as String?) == entry.g
            composerImpl.Z(-747183076)
            val stateChanged = composerImpl.f(selectedPresetName) or composerImpl.f(entry)
            var onClick = composerImpl.O()
            if (stateChanged || onClick == U.k.a) {
                onClick = PresetSelectAction(entry, selectedPresetName, 0)
                composerImpl.j0(onClick)
            }
            composerImpl.q(false)
            S.v0_2.c(
                isSelected, onClick as PresetSelectAction,
                c0.b_2.c(-1439592357, PresetChipLabel(entry, 0), composerImpl),
                null, false, null, null, null, null, null, null, null, composerImpl, 384, 4088
            )
            composerImpl.q(false)
        }
        return Unit
    }
}
