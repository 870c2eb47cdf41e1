/*
 * Runs a no-argument action chosen by variant: 0 shows the confirm dialog, 1 and 3 hide it, 2
 * confirms, and any other value calls e() on the receiver.
 */
package app.capture.support

import app.capture2.CaptureViewModel
import d.F_2

class ViewModelActionRef(private val variant: Int, private val receiver: Any) : () -> Unit {
    override fun invoke(): Unit = when (variant) {
        0 -> { (receiver as CaptureViewModel).confirmDialogVisible.value = true }
        1 -> { (receiver as CaptureViewModel).confirmDialogVisible.value = false }
        2 -> {
            val viewModel = receiver as CaptureViewModel
            // Emits only while the dialog is visible, so a repeated confirm after hiding sends
            // nothing.
            if (viewModel.confirmDialogVisible.value) {
                viewModel.confirmDialogVisible.value = false
                viewModel.confirmations.tryEmit(Unit)
            }
        }
        3 -> { (receiver as CaptureViewModel).confirmDialogVisible.value = false }
        4 -> { (receiver as F_2).e() }
        else -> { (receiver as F_2).e() }
    }
}
