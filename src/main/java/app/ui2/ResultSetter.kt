/*
 * A runnable that stores inputList in targetResult and then calls
 * AdbSettingsScreens.mergeAndSortResults. Mode 0 passes unusedRef before targetResult, and any
 * other mode swaps the two.
 */
package app.ui2

import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicBoolean

class ResultSetter(
    val targetResult: Ref.ObjectRef<Any>,
    val inputList: List<Any>,
    val completionSignal: AtomicBoolean,
    val filterSetting: SettingsStore,
    val unusedRef: Ref.ObjectRef<Any>,
    val mode: Int
) : Runnable {
    override fun run() {
        // Both branches assign targetResult before the call, so the merge always sees inputList
        // already stored there.
        when (mode) {
            0 -> {
                targetResult.element = inputList
                AdbSettingsScreens.mergeAndSortResults(completionSignal, filterSetting, unusedRef, targetResult)
            }
            else -> {
                targetResult.element = inputList
                AdbSettingsScreens.mergeAndSortResults(completionSignal, filterSetting, targetResult, unusedRef)
            }
        }
    }
}
